/*
 * Builds and refreshes a floating text display at a PositionRadio's position that shows details of
 * the song it is playing. createHologram places a new display at the radio's world coordinates,
 * removing any earlier one, then calls updateLines. updateLines rebuilds every line from the
 * configured templates, filling in the song title, artist, position and playlist size. Lines
 * marked touchable get a handler that moves the radio to its next song. updateLines and destroy
 * act on the display made by createHologram, so it must be called first.
 */
package cz.alterio.NoteBlockMusicPlayer.objects;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.listeners.HologramListener;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramConfig;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import org.bukkit.Location;

public class Hologram {

    public enum HologramVisibility {
        DEFAULT, OP
    }

    private PositionRadio radio;
    private final String name;
    private boolean showed = false;
    private com.gmail.filoghost.holographicdisplays.api.Hologram hologram;
    private HologramConfig config;
    private HologramVisibility visibility;

    public Hologram(PositionRadio radio, String name, boolean showed, HologramConfig config, HologramVisibility visibility) {
        this.radio = radio;
        this.name = name;
        this.showed = showed;
        this.config = config;
        this.visibility = visibility;
    }

    public com.gmail.filoghost.holographicdisplays.api.Hologram createHologram() {
        // Deleting the old display first stops repeated calls from leaving stale copies in the
        // world.
        if (hologram != null) {
            hologram.delete();
        }
        hologram = HologramsAPI.createHologram(NoteBlockMusicPlayer.getInstance(), new Location(radio.getWorld(), radio.getX(), radio.getY(), radio.getZ()));
        updateLines();
        return hologram;
    }

    public void updateLines() {

        SongWithMetadata songWithMetadata = (SongWithMetadata) radio.getSongPlayer().getSong();
        // Clearing before appending stops lines from piling up across updates.
        hologram.clearLines();

        // Placeholders are filled in literally so song metadata containing '$' or '\' is kept as is
        for (HologramConfig.CustomHologramLine line : config.getLines()) {
            TextLine touchableLine = hologram.appendTextLine(line.getTextLine()
                    .replace("%song_title%", songWithMetadata.getCustomTitle())
                    .replace("%song_author%", songWithMetadata.getCustomArtist())
                    .replace("%song_number%", String.valueOf(radio.getActualSongIndex()+1))
                    .replace("%songs_count%", String.valueOf(radio.getPlaylist().getSongs().getCount())));
            if (line.isTouchable()) {
                touchableLine.setTouchHandler(new HologramListener(radio).getListener());
            }
        }
    }

    public void destroy(){
        hologram.delete();
    }


    public com.gmail.filoghost.holographicdisplays.api.Hologram getHologram() {
        return hologram;
    }
}
