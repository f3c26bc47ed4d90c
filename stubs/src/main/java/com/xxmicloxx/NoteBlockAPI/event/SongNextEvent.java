// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.event;

import com.xxmicloxx.NoteBlockAPI.songplayer.SongPlayer;
import org.bukkit.event.Event;

/** Fired when a song player moves on to another song (or replays the same one). */
public class SongNextEvent extends Event {
    private final SongPlayer songPlayer;

    public SongNextEvent(SongPlayer songPlayer) {
        this.songPlayer = songPlayer;
    }

    public SongPlayer getSongPlayer() {
        return songPlayer;
    }
}
