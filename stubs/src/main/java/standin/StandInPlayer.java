// Stand-in for a player of a Minecraft server: what it is sent, and the sounds it hears, are printed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    final Map<String, Boolean> permissions = new HashMap<>();
    Location location;
    boolean op;
    boolean online;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print("[chat -> " + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** What was set for this player, else the registered permission's default, else true for an operator only. */
    @Override
    public boolean hasPermission(String node) {
        // Set nodes are matched case-sensitively here and a set parent grants none of its
        // children, whereas Bukkit lower-cases the node first and applies a permission's child
        // nodes as well.
        Boolean set = permissions.get(node);
        if (set != null) {
            return set;
        }
        Permission registered = server.getPermission(node);
        return registered != null ? registered.getDefault().getValue(op) : op;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void playSound(Location at, String sound, float volume, float pitch) {
        server.print(String.format("[sound -> %s] %s at %s volume %.2f pitch %.2f", name, sound, at, volume, pitch));
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                server.print("[" + (position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat") + " -> " + name + "] "
                        + BaseComponent.toLegacyText(components));
            }
        };
    }
}
