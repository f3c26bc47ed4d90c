// Stand-in for the HolographicDisplays plug-in API: only the members this plug-in calls; the stand-in server shows and touches its holograms.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

public interface Hologram {
    TextLine appendTextLine(String text);

    void clearLines();

    void delete();

    VisibilityManager getVisibilityManager();
}
