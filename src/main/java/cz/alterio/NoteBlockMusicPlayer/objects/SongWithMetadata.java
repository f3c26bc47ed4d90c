/*
 * A NoteBlockAPI Song built from an existing song through Song's constructor, carrying the key it
 * was loaded under, fixed at construction, and a title and author that the setters can replace
 * later.
 */
package cz.alterio.NoteBlockMusicPlayer.objects;

import com.xxmicloxx.NoteBlockAPI.model.Song;

/**
 * A loaded song with its key under songs/ and the title and author that songs.yml gives it.
 */
public class SongWithMetadata extends Song {
    private final String fileName;
    /**
     * May be null; SongUtils.getTitleOrFallback treats a null or empty custom title as absent and
     * falls back to the song's own title.
     */
    private String customTitle;
    private String customArtist;

    public SongWithMetadata(Song song, String fileName, String title, String author) {
        super(song);
        this.fileName = fileName;
        this.customTitle = title;
        this.customArtist = author;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getCustomArtist() {
        return customArtist;
    }

    public void setCustomArtist(String customArtist) {
        this.customArtist = customArtist;
    }
}
