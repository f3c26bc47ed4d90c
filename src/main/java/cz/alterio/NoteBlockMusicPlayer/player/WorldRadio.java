/*
 * Narrows GlobalRadio to one world: a player hears it only if the parent's check passes and he
 * stands in the radio's world. The constructor looks the world up by name, reloads the playlist,
 * and builds the player on the playlist's songs, starting at index 0, only when both succeed. load
 * makes one radio per key of "worldradios", with the key as radio name and, where a setting is
 * absent, disabled, no repeat, no random, no action bar, volume 100 and delay 0.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A radio of type WORLD_RADIO, configured under "worldradios", heard by the players in its world.
 */
public class WorldRadio extends GlobalRadio {

    private final World world;

    public WorldRadio(RadioConfig radioConfig) {
        super(radioConfig);
        type = RadioType.WORLD_RADIO;
        // Bukkit returns null when no loaded world has this name, e.g. the world nowhere in the
        // tests.
        world = Bukkit.getServer().getWorld(radioConfig.getWorldName());
        // Runs even when the world is missing; the check below then overrides its result.
        loaded = reloadPlaylist();
        // As for position radios, a missing world leaves the radio unloaded.
        if (world == null) {
            final NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
            nbmp.logger.severe("[NoteBlockMusicPlayer] " + nbmp.getMessageProcessor().getMessage(null, Language.RADIO_BADWORLD, MessagePlaceholder.builder().of("%radio%", name).of("%world%", radioConfig.getWorldName()).with(getTypePlaceholder()).get()));
            loaded = false;
        }
        // An unloaded radio stops here, so no player is created for it and actualSong stays unset.
        if (!loaded) {
            return;
        }
        actualSong = 0;

        createPlayer(getPlaylist().getSongs());
    }

    /**
     * The keys of server radios, and the world. A missing section gives an empty map, and radios
     * that fail to load are still stored.
     */
    public static @NotNull Map<@NotNull String, @NotNull WorldRadio> load(FileConfiguration config) {
        Map<String, WorldRadio> list = new HashMap<>();
        final ConfigurationSection sec = config.getConfigurationSection("worldradios");
        if (sec == null) {
            return list;
        }
        for (String key : sec.getKeys(false)) {
            final RadioConfig radioConfig = new RadioConfig().setName(key)
                    .setEnable(config.getBoolean("worldradios." + key + ".enable", false))
                    .setWorldName(config.getString("worldradios." + key + ".world"))
                    .setRepeat(config.getBoolean("worldradios." + key + ".repeat", false))
                    .setRandom(config.getBoolean("worldradios." + key + ".random", false))
                    .setPlaylistName(config.getString("worldradios." + key + ".playlist"))
                    .setShowActionBar(config.getBoolean("worldradios." + key + ".actionbar", false))
                    .setVolume(config.getInt("worldradios." + key + ".volume", 100))
                    .setDelay(config.getDouble("worldradios." + key + ".delay", 0));
            // The key becomes both the map key and the radio's name, which PermissionsUtils
            // appends to the node prefix.
            list.put(key, new WorldRadio(radioConfig));
        }
        return list;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isHearableFor(@NotNull Player p) {
        return super.isHearableFor(p) && p.getWorld().equals(world);
    }
}
