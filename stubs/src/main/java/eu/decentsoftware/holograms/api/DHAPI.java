// Stand-in for the DecentHolograms plug-in API: only the members this plug-in calls; the stand-in server shows and clicks its holograms.
package eu.decentsoftware.holograms.api;

import java.util.List;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import org.bukkit.Location;

public final class DHAPI {
    private DHAPI() {
    }

    public static Hologram createHologram(String name, Location location) {
        return new Hologram(name, location);
    }

    public static void setHologramLines(Hologram hologram, List<String> lines) {
        hologram.setLines(lines);
    }
}
