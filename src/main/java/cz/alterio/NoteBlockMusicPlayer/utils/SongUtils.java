package cz.alterio.NoteBlockMusicPlayer.utils;

import com.xxmicloxx.NoteBlockAPI.model.Song;

import cz.alterio.NoteBlockMusicPlayer.objects.SongWithMetadata;

public class SongUtils {

    /**
     * The custom title, else the song's own title, else its file name, so an untitled song still
     * shows a name.
     */
    public static String getTitleOrFallback(Song song) {
        if (song instanceof SongWithMetadata && isNotEmpty(((SongWithMetadata) song).getCustomTitle())) {
            return ((SongWithMetadata) song).getCustomTitle();
        }
        if (isNotEmpty(song.getTitle())) {
            return song.getTitle();
        }
        return song instanceof SongWithMetadata ? ((SongWithMetadata) song).getFileName() : "";
    }

    private static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
