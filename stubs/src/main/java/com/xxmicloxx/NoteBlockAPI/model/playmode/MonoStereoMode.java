// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.model.playmode;

public class MonoStereoMode extends ChannelMode {
}
