// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Playlist {
    private final List<Song> songs;

    public Playlist(Song... songs) {
        this.songs = new ArrayList<>(Arrays.asList(songs));
    }

    public ArrayList<Song> getSongList() {
        return new ArrayList<>(songs);
    }

    public int getCount() {
        return songs.size();
    }

    public Song get(int index) {
        return songs.get(index);
    }
}
