// Stand-in for the HolographicDisplays plug-in API: only the members this plug-in calls; the stand-in server shows and touches its holograms.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.entity.Player;

public interface VisibilityManager {
    void setVisibleByDefault(boolean visibleByDefault);

    void showTo(Player player);

    void resetVisibility(Player player);
}
