/*
 * Wraps one DecentHolograms hologram that shows a radio's song details at the radio's position,
 * rebuilt from the config lines. It is hidden by default and shown per player through setVisible.
 * Clicks come in through the listener, which maps the library hologram back to this wrapper and
 * calls onClick. create, updateLines and setVisible each rebuild the hologram when it is missing,
 * so callers need not call create first.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.listeners.DecentHologramsListener;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import eu.decentsoftware.holograms.api.DHAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DecentHologramsHologram implements Hologram {
    private final String name;
    private final PositionRadio radio;
    private final HologramConfig config;

    /**
     * Null until create runs and again after delete; the other methods check it to decide whether
     * to rebuild.
     */
    private eu.decentsoftware.holograms.api.holograms.Hologram hologram;
    /**
     * Recomputed on every updateLines; true when at least one configured line is touchable.
     */
    private boolean isTouchable = false;

    public DecentHologramsHologram(String name, PositionRadio radio, HologramConfig config) {
        // Appends the radio's hash code so that holograms built from the same name for different
        // radios get different library names.
        this.name = name+radio.hashCode();
        this.radio = radio;
        this.config = config;
    }

    @Override
    public void create() {
        if (hologram != null) {
            // Removes the old library hologram before a new one is made under the same name.
            hologram.delete();
        }
        hologram = DHAPI.createHologram(
            this.name,
            new Location(
                this.radio.getWorld(),
                this.radio.getX(),
                this.radio.getY(),
                this.radio.getZ()
            )
        );
        updateLines();
        // Hidden for everyone until setVisible shows it to a player.
        hologram.setDefaultVisibleState(false);

        // Lets the listener route clicks on this library hologram back to this wrapper.
        DecentHologramsListener.registerHologram(this.hologram, this);
    }


    @Override
    public void updateLines() {
        if (hologram == null) {
            create();
        }
        // Reset first so that touchability removed from the config does not carry over from an
        // earlier call.
        isTouchable = false;

        List<String> lines = new ArrayList<>();
        for (HologramConfig.CustomHologramLine line : config.getLines()) {
            lines.add(Hologram.replacePlaceholders(radio, line.getTextLine()));
            isTouchable |= line.isTouchable();
        }
        DHAPI.setHologramLines(hologram, lines);
    }

    @Override
    public void delete() {
        if (hologram != null) {
            DecentHologramsListener.unregisterHologram(hologram);
            hologram.delete();
            hologram = null;
        }
    }

    @Override
    public void setVisible(Player player, boolean visible) {
        if (hologram == null) {
            create();
        }
        if (visible) {
            hologram.setShowPlayer(player);
            hologram.showClickableEntities(player);
        } else {
            hologram.removeShowPlayer(player);
            hologram.hideClickableEntities(player);
        }
    }

    /**
     * The click is handled on the next server tick on the main thread through the scheduler, and
     * only when some line is touchable.
     */
    public void onClick(Player player) {
        if (isTouchable) {
            Bukkit.getScheduler().runTask(NoteBlockMusicPlayer.getInstance(), () ->
                    Hologram.onClick(player, radio));}}}
