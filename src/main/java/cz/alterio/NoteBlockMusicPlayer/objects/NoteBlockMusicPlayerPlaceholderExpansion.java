package cz.alterio.NoteBlockMusicPlayer.objects;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;
import cz.alterio.NoteBlockMusicPlayer.utils.SongUtils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * The nbmp placeholders of the radio a player hears: %nbmp_song_title%, %nbmp_song_author% and
 * %nbmp_radio%; empty when the player hears none. It is registered before the plugin's instance
 * is set, so the plugin is read only when a placeholder is asked for.
 */
public class NoteBlockMusicPlayerPlaceholderExpansion extends PlaceholderExpansion {

    @Override
    public String getIdentifier() {
        return "nbmp";
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getVersion() {
        return NoteBlockMusicPlayer.getInstance().getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (!params.equals("song_title") && !params.equals("song_author") && !params.equals("radio")) {
            return null;
        }
        for (Radio radio : NoteBlockMusicPlayer.getInstance().getRadioManager().getAllRadios()) {
            if (player != null && radio.isLoaded() && radio.getSongPlayer().getPlayerUUIDs().contains(player.getUniqueId())
                    && radio.isListening(player)) {
                SongWithMetadata song = (SongWithMetadata) radio.getSongPlayer().getSong();
                switch (params) {
                    case "song_title":
                        return SongUtils.getTitleOrFallback(song);
                    case "song_author":
                        return song.getCustomArtist();
                    default:
                        return radio.getName();
                }
            }
        }
        return "";
    }
}
