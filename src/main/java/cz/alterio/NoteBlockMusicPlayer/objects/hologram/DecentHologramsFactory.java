/*
 * Builds holograms backed by the DecentHolograms library through the shared HologramFactory
 * contract, and hooks that library's click events into the plugin.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import cz.alterio.NoteBlockMusicPlayer.listeners.DecentHologramsListener;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class DecentHologramsFactory implements HologramFactory {

    @Override
    public @NotNull Hologram createHologram(@NotNull String name, @NotNull PositionRadio positionRadio, @NotNull HologramConfig config) {
        return new DecentHologramsHologram(name, positionRadio, config);
    }


    /**
     * Must run before any hologram is clicked, because it registers the listener that sends
     * DecentHolograms clicks to the matching wrapper.
     */
    public static void initialize(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(new DecentHologramsListener(), plugin);
    }
}
