// Stand-in for the HolographicDisplays plug-in API: only the members this plug-in calls; the stand-in server shows and touches its holograms.
package com.gmail.filoghost.holographicdisplays.api.handler;

import org.bukkit.entity.Player;

public interface TouchHandler {
    void onTouch(Player player);
}
