// Stand-in for the DecentHolograms plug-in API: only the members this plug-in calls; the stand-in server shows and clicks its holograms.
package eu.decentsoftware.holograms.event;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class HologramClickEvent extends Event {
    private final Player player;
    private final Hologram hologram;

    public HologramClickEvent(Player player, Hologram hologram) {
        this.player = player;
        this.hologram = hologram;
    }

    public Player getPlayer() {
        return player;
    }

    public Hologram getHologram() {
        return hologram;
    }
}
