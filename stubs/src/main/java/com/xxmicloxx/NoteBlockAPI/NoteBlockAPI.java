// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NoteBlockAPI extends JavaPlugin {
    private static NoteBlockAPI instance;
    private Map<UUID, Byte> playerVolumes = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
        playerVolumes = new HashMap<>();
    }

    /** Volume 0..100 that every song player applies to this player's notes. */
    public static void setPlayerVolume(Player player, byte volume) {
        if (instance != null) {
            instance.playerVolumes.put(player.getUniqueId(), (byte) Math.max(0, Math.min(100, volume)));
        }
    }

    public static byte getPlayerVolume(Player player) {
        Byte volume = instance == null ? null : instance.playerVolumes.get(player.getUniqueId());
        return volume == null ? 100 : volume;
    }
}
