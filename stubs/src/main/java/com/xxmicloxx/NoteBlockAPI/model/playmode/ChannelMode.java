// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.model.playmode;

/** Only kept on the song player: the stereo panning is left to the game client. */
public abstract class ChannelMode {
}
