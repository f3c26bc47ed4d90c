// Stand-in for the DecentHolograms plug-in API: only the members this plug-in calls; the stand-in server shows and clicks its holograms.
package eu.decentsoftware.holograms.api.holograms;

import java.util.List;

import eu.decentsoftware.holograms.event.HologramClickEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import standin.HostHologram;

public class Hologram extends HostHologram {
    public Hologram(String name, Location location) {
        super(name, location);
    }

    public void setLines(List<String> newLines) {
        lines.clear();
        lines.addAll(newLines);
    }

    public void delete() {
        remove();
    }

    public void setDefaultVisibleState(boolean visible) {
        visibleByDefault = visible;
    }

    public void setShowPlayer(Player player) {
        shownTo.add(player.getUniqueId());
    }

    public void removeShowPlayer(Player player) {
        shownTo.remove(player.getUniqueId());
    }

    /** Clicks follow what the player sees here, so the clickable entities need no state of their own. */
    public void showClickableEntities(Player player) {
    }

    public void hideClickableEntities(Player player) {
    }

    @Override
    protected void click(Player player, int line) {
        Bukkit.getPluginManager().callEvent(new HologramClickEvent(player, this));
    }
}
