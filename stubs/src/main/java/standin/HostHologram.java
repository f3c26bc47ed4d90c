// Stand-in for the part of a Minecraft server that shows hologram lines to players: the hologram
// plug-in stand-ins keep their lines and viewers here, and the server prints them and clicks them.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class HostHologram {
    protected final String name;
    protected final Location location;
    protected final List<String> lines = new ArrayList<>();
    protected final Set<UUID> shownTo = new HashSet<>();
    protected boolean visibleByDefault = true;
    private String printedLines = "";
    private String printedViewers = "";

    protected HostHologram(String name, Location location) {
        this.name = name;
        this.location = location;
        server().holograms.put(name, this);
    }

    private static StandInServer server() {
        return (StandInServer) Bukkit.getServer();
    }

    public boolean isVisibleTo(Player player) {
        return visibleByDefault || shownTo.contains(player.getUniqueId());
    }

    /** A click by a player who sees it; line is the 1-based line clicked, or -1 when none is named. */
    protected abstract void click(Player player, int line);

    protected void remove() {
        if (server().holograms.remove(name, this)) {
            server().print("[hologram " + name + "] deleted");
        }
    }

    void report() {
        String text = String.join(" | ", lines);
        if (!text.equals(printedLines)) {
            printedLines = text;
            server().print("[hologram " + name + " at " + location + "] " + text);
        }
        String viewers = Bukkit.getOnlinePlayers().stream().filter(this::isVisibleTo).map(Player::getName).collect(Collectors.joining(", "));
        if (!viewers.equals(printedViewers)) {
            printedViewers = viewers;
            server().print("[hologram " + name + "] seen by: " + viewers);
        }
    }
}
