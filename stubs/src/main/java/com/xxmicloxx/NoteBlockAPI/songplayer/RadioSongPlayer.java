// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.songplayer;

import com.xxmicloxx.NoteBlockAPI.model.Playlist;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Plays to each listener where they stand. */
public class RadioSongPlayer extends SongPlayer {
    public RadioSongPlayer(Playlist playlist) {
        super(playlist);
    }

    @Override
    protected Location getSoundLocation(Player player) {
        return player.getLocation();
    }
}
