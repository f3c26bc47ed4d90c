// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.model;

import java.util.List;
import java.util.Map;

public class Song {
    private final String title;
    private final String author;
    private final float speed;
    private final short length;
    private final Map<Integer, List<Note>> notes;

    /** speed in song ticks per second, length the last tick, notes the notes to play at each tick. */
    public Song(String title, String author, float speed, short length, Map<Integer, List<Note>> notes) {
        this.title = title;
        this.author = author;
        this.speed = speed;
        this.length = length;
        this.notes = notes;
    }

    public Song(Song other) {
        this(other.title, other.author, other.speed, other.length, other.notes);
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public float getSpeed() {
        return speed;
    }

    public short getLength() {
        return length;
    }

    public List<Note> getNotes(int tick) {
        return notes.getOrDefault(tick, List.of());
    }

    /** velocity is 0..100. */
    public record Note(int layer, byte instrument, byte key, byte velocity) {
    }
}
