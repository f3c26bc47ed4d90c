package cz.alterio.NoteBlockMusicPlayer.listeners;

import com.xxmicloxx.NoteBlockAPI.event.SongNextEvent;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Lets the radio whose song player moved to another song update its action bar, holograms and
 * the delay between songs.
 */
public class SongListener implements Listener {

    @EventHandler
    public void onSongNext(SongNextEvent event) {
        for (Radio radio : NoteBlockMusicPlayer.getInstance().getRadioManager().getAllRadios()) {
            if (radio.getSongPlayer() == event.getSongPlayer()) {
                radio.updatePlayingSong();
            }
        }
    }
}
