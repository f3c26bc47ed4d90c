package cz.alterio.NoteBlockMusicPlayer.listeners;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.PlayerVolume;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps each player in the radios that the priorities give them as they join, move and quit.
 */
public class PlayerListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        PlayerVolume.apply(event.getPlayer());
        NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        for (Radio radio : NoteBlockMusicPlayer.getInstance().getRadioManager().getAllRadios()) {
            radio.removePlayer(event.getPlayer());
        }
    }

    /**
     * The player still stands at the old location while the event runs, so the priorities are
     * applied on the next tick, once the move is done.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null || from.getWorld() == to.getWorld() && from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ()) {
            return;
        }
        Bukkit.getScheduler().runTask(NoteBlockMusicPlayer.getInstance(), () -> {
            if (event.getPlayer().isOnline()) {
                NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities(event.getPlayer());
            }
        });
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities(event.getPlayer());
    }
}
