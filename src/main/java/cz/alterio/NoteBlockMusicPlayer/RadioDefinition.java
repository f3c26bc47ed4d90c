/*
 * Describes one radio type for RadioManager: its class, a priority where a smaller number ranks
 * higher, and whether the type is exclusive, i.e. lets a player listen to only one of its radios.
 */
package cz.alterio.NoteBlockMusicPlayer;

import cz.alterio.NoteBlockMusicPlayer.player.Radio;

class RadioDefinition {
    private final Class<? extends Radio> radioClass;
    private final int priority;
    private final boolean isExclusive;

    public RadioDefinition(Class<? extends Radio> radioClass, int priority, boolean isExclusive) {
        this.radioClass = radioClass;
        this.priority = priority;
        this.isExclusive = isExclusive;
    }

    public Class<? extends Radio> getRadioClass() {
        return this.radioClass;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isExclusive() {
        return this.isExclusive;
    }

    /**
     * Orders by ascending priority number, then non-exclusive before exclusive. Definitions equal
     * on both compare as 0, so a TreeSet keeps only the first of them.
     */
    static class Comparator implements java.util.Comparator<RadioDefinition> {
        @Override
        public int compare(RadioDefinition rd1, RadioDefinition rd2) {
            int priorityComparison = Integer.compare(rd1.getPriority(), rd2.getPriority());
            if (priorityComparison != 0)
                return priorityComparison;

            return Boolean.compare(rd1.isExclusive(), rd2.isExclusive());
        }
    }
}
