package cz.alterio.NoteBlockMusicPlayer.objects;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's config files. Each type's defaults ship as the resource named by getDefaultYML().
 */
public enum Config {
    Global("config.yml"),
    Songs("songs.yml"),
    Playlists("playlists.yml"),
    Holograms("holograms.yml"),
    PositionRadio("positionradio.yml"),
    WorldRadio("worldradio.yml"),
    ServerRadio("serverradio.yml"),
    PlayerVolumes("playerVolumes.yml");

    private final String defaultYML;

    Config(String defaultYML) {
        this.defaultYML = defaultYML;
    }

    public String getDefaultYML() {
        return defaultYML;
    }

    /**
     * Adds the defaults of every given type to the file, keeping what it already holds, so several
     * types can share one file.
     */
    public static void saveDefaultConfig(Config[] types, String fileName) {
        NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        File file = new File(nbmp.getDataFolder(), fileName);
        YamlConfiguration config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        for (Config type : types) {
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(nbmp.getResource(type.getDefaultYML()), StandardCharsets.UTF_8));
            for (String key : defaults.getKeys(false)) {
                if (!config.isSet(key)) {
                    config.set(key, defaults.get(key));
                }
            }
        }
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file is first written with the type's defaults. A file that does not parse throws.
     */
    public static YamlConfiguration getConfig(File file, Config type) throws InvalidConfigurationException {
        if (!file.exists()) {
            saveDefaultConfig(new Config[]{type}, NoteBlockMusicPlayer.getInstance().getDataFolder().toPath().relativize(file.toPath()).toString());
        }
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }
}
