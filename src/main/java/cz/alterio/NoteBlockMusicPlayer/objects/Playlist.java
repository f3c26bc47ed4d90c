package cz.alterio.NoteBlockMusicPlayer.objects;

import com.xxmicloxx.NoteBlockAPI.model.Song;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A named list of song keys, kept in the "playlists" section of the Playlists config. Keys of
 * songs that are not loaded are kept but not played.
 */
public class Playlist {
    private final String name;
    private final List<String> songKeys;

    public Playlist(String name, List<String> songKeys) {
        this.name = name;
        this.songKeys = songKeys;
    }

    public static HashMap<String, Playlist> load(YamlConfiguration config) {
        HashMap<String, Playlist> playlists = new HashMap<>();
        ConfigurationSection section = config.getConfigurationSection("playlists");
        if (section == null) {
            return playlists;
        }
        for (String key : section.getKeys(false)) {
            playlists.put(key, new Playlist(key, new ArrayList<>(section.getStringList(key))));
        }
        return playlists;
    }

    /**
     * Reads the playlists file again. Radios then play the lists that were read.
     */
    public static boolean reload() {
        NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        try {
            String fileName = nbmp.configs.get(Config.Global).getString("config_" + Config.Playlists.name(), Config.Playlists.getDefaultYML());
            YamlConfiguration config = Config.getConfig(new File(nbmp.getDataFolder(), fileName), Config.Playlists);
            nbmp.configs.put(Config.Playlists, config);
            nbmp.playlists = load(config);
            for (Radio radio : nbmp.getRadioManager().getAllRadios()) {
                if (radio.isLoaded()) {
                    radio.reloadPlaylist();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void create(String name) {
        Playlist playlist = new Playlist(name, new ArrayList<>());
        NoteBlockMusicPlayer.getInstance().playlists.put(name, playlist);
        playlist.save();
    }

    public void add(String songKey) {
        songKeys.add(songKey);
        save();
    }

    public void remove(String songKey) {
        songKeys.remove(songKey);
        save();
    }

    /**
     * Saves the list and hands it to every radio that plays it.
     */
    private void save() {
        NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        nbmp.configs.get(Config.Playlists).set("playlists." + name, new ArrayList<>(songKeys));
        nbmp.savePlaylists();
        for (Radio radio : nbmp.getRadioManager().getAllRadios()) {
            if (radio.getPlaylist() != null && radio.getPlaylist().getName().equals(name)) {
                radio.reloadPlaylist();
            }
        }
    }

    /**
     * The loaded songs of this list, in order, or null when none of them is loaded.
     */
    public com.xxmicloxx.NoteBlockAPI.model.Playlist getSongs() {
        List<Song> songs = new ArrayList<>();
        for (String key : songKeys) {
            if (NoteBlockMusicPlayer.getInstance().songs.containsKey(key)) {
                songs.add(NoteBlockMusicPlayer.getInstance().songs.get(key));
            }
        }
        return songs.isEmpty() ? null : new com.xxmicloxx.NoteBlockAPI.model.Playlist(songs.toArray(new Song[0]));
    }

    public String getName() {
        return name;
    }
}
