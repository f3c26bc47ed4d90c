/*
 * Routes DecentHolograms click events to the plugin's hologram objects. Each
 * DecentHologramsHologram registers its hologram in a static map, and onClick looks up the clicked
 * hologram and calls its owner's onClick with the clicking player. Clicks on holograms that were
 * never registered, or were unregistered since, are ignored.
 */
package cz.alterio.NoteBlockMusicPlayer.listeners;

import cz.alterio.NoteBlockMusicPlayer.objects.hologram.DecentHologramsHologram;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.event.HologramClickEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Turns a DecentHolograms click on a registered hologram into that hologram's onClick.
 */
public class DecentHologramsListener implements Listener {
    /**
     * Static, so registrations are shared by every listener instance; registering a hologram again
     * replaces its owner.
     */
    private static final Map<Hologram, DecentHologramsHologram> holograms = new HashMap<>();

    public static void registerHologram(Hologram hologram, DecentHologramsHologram owner) {
        holograms.put(hologram, owner);
    }

    public static void unregisterHologram(Hologram hologram) {
        holograms.remove(hologram);
    }

    @EventHandler
    public void onClick(HologramClickEvent event) {
        DecentHologramsHologram owner = holograms.get(event.getHologram());
        if (owner != null) {
            owner.onClick(event.getPlayer());
        }
    }
}
