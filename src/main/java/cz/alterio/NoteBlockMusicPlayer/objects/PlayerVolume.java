/*
 * Tracks a volume per player UUID in a static map, falling back to a default clamped to 0..100,
 * and passes it to NoteBlockAPI as a byte. load reads the file only when persistent is already
 * true, so setVolumePersistent has to come first. setVolume stores the value, applies it, and
 * rewrites the whole file from the map when persistent.
 */
package cz.alterio.NoteBlockMusicPlayer.objects;

import com.xxmicloxx.NoteBlockAPI.NoteBlockAPI;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Each player's radio volume, 0 to 100, applied through NoteBlockAPI. It is kept in the
 * PlayerVolumes file only when volumes are persistent.
 */
public class PlayerVolume {
    private static int defaultVolume = 100;
    private static boolean persistent = false;
    private static final Map<UUID, Integer> volumes = new HashMap<>();

    public static void setDefaultVolume(int volume) {
        // Clamped, e.g. 150 becomes 100 and -5 becomes 0.
        defaultVolume = Math.max(0, Math.min(100, volume));
    }

    public static void setVolumePersistent(boolean volumePersistent) {
        persistent = volumePersistent;
    }

    /**
     * Reads the saved volumes when they are persistent, and applies them to online players.
     */
    public static void load() throws InvalidConfigurationException {
        // The map is cleared even when not persistent, so volumes set earlier are dropped on every
        // load.
        volumes.clear();
        if (persistent) {
            ConfigurationSection section = Config.getConfig(getFile(), Config.PlayerVolumes).getConfigurationSection("volumes");
            if (section != null) {
                for (String uuid : section.getKeys(false)) {
                    // UUID.fromString throws for a key that is not a UUID, which ends the load at
                    // that entry.
                    volumes.put(UUID.fromString(uuid), section.getInt(uuid));
                }
            }
        }
        // Online players get their volume again, since the map has just been replaced.
        for (Player player : Bukkit.getOnlinePlayers()) {
            apply(player);
        }
    }

    public static int getVolume(Player player) {
        return volumes.getOrDefault(player.getUniqueId(), defaultVolume);
    }

    public static void setVolume(Player player, int volume) {
        volumes.put(player.getUniqueId(), volume);
        apply(player);
        if (persistent) {
            YamlConfiguration config = new YamlConfiguration();
            // The file is rebuilt from the whole map under "volumes.<uuid>", the section load
            // reads.
            volumes.forEach((uuid, value) -> config.set("volumes." + uuid, value));
            try {
                config.save(getFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void apply(Player player) {
        // The byte cast keeps the value for the 0..100 volumes this class stores.
        NoteBlockAPI.setPlayerVolume(player, (byte) getVolume(player));
    }

    private static File getFile() {
        return new File(NoteBlockMusicPlayer.getInstance().getDataFolder(), Config.PlayerVolumes.getDefaultYML());
    }
}
