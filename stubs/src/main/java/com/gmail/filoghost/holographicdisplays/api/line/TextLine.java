// Stand-in for the HolographicDisplays plug-in API: only the members this plug-in calls; the stand-in server shows and touches its holograms.
package com.gmail.filoghost.holographicdisplays.api.line;

import com.gmail.filoghost.holographicdisplays.api.handler.TouchHandler;

public interface TextLine {
    void setTouchHandler(TouchHandler touchHandler);
}
