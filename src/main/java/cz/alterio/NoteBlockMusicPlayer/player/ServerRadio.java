/*
 * Reads every key under "serverradios" into a RadioConfig and builds one server radio from each.
 * The constructor sets the type before reloadPlaylist, since that method's error messages depend
 * on it. It creates the song player only when the playlist loads, leaving an unloaded radio
 * without one. A missing section gives an empty map, and unset values default to disabled, no
 * repeat, no shuffle, no action bar, volume 100 and delay 0.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;

public class ServerRadio extends GlobalRadio {

    public ServerRadio(RadioConfig radioConfig) {
        super(radioConfig);
        type = RadioType.SERVER_RADIO;
        loaded = reloadPlaylist();
        if (!loaded) {
            return;
        }
        actualSong = 0;

        createPlayer(getPlaylist().getSongs());
    }

    public static @NotNull Map<@NotNull String, @NotNull ServerRadio> load(FileConfiguration config) {
        Map<String, ServerRadio> list = new HashMap<>();
        final ConfigurationSection sec = config.getConfigurationSection("serverradios");
        if (sec == null) {
            return list;
        }
        for (String key : sec.getKeys(false)) {
            final RadioConfig radioConfig = new RadioConfig().setName(key)
                    .setEnable(config.getBoolean("serverradios." + key + ".enable", false))
                    .setRepeat(config.getBoolean("serverradios." + key + ".repeat", false))
                    .setRandom(config.getBoolean("serverradios." + key + ".random", false))
                    .setPlaylistName(config.getString("serverradios." + key + ".playlist"))
                    .setShowActionBar(config.getBoolean("serverradios." + key + ".actionbar", false))
                    .setVolume(config.getInt("serverradios." + key + ".volume", 100))
                    .setDelay(config.getDouble("serverradios." + key + ".delay", 0));
            list.put(key, new ServerRadio(radioConfig));
        }
        return list;
    }
}
