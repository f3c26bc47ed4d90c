// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.model.playmode;

public class StereoMode extends ChannelMode {
    private ChannelMode fallbackChannelMode;

    public void setFallbackChannelMode(ChannelMode fallbackChannelMode) {
        this.fallbackChannelMode = fallbackChannelMode;
    }
}
