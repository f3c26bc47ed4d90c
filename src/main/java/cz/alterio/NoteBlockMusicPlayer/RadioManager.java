/*
 * Holds every loaded radio grouped by type and decides which radios each player hears. The
 * constructor registers the three radio types, each with a priority and an empty map, and
 * setRadios can only replace those registered maps. applyPriorities walks the definitions from
 * priority 1 upward. Once a player listens to any radio of one priority, every radio of a later
 * priority removes them, and an exclusive type keeps them in at most one listened radio.
 */
package cz.alterio.NoteBlockMusicPlayer;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;
import cz.alterio.NoteBlockMusicPlayer.player.ServerRadio;
import cz.alterio.NoteBlockMusicPlayer.player.WorldRadio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class RadioManager {
    /**
     * Keys are only the radio classes registered in the constructor; each value maps radio names
     * to radios.
     */
    private final Map<Class<? extends Radio>, Map<String, ? extends Radio>> radios = new HashMap<>();
    // sorted by priority from highest to lowest
    private final SortedSet<RadioDefinition> radioDefinitions = new TreeSet<>(new RadioDefinition.Comparator());

    public RadioManager() {
        // higher priority
        this.registerRadioDefinition(PositionRadio.class, 1, false);
        this.registerRadioDefinition(WorldRadio.class, 2, true);
        this.registerRadioDefinition(ServerRadio.class, 3, true);
        // lower priority
    }

    public <T extends Radio> void setRadios(Class<T> radioClass, Map<String, T> radioMap) {
        // computeIfPresent ignores a class not registered in the constructor, so its radios would
        // never be stored.
        radios.computeIfPresent(radioClass, (key, oldMap) -> radioMap);
    }

    public void applyPriorities() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            this.applyPriorities(player);
        }
    }

    /**
     * Returns the radios the player ends up listening to. E.g. listening to a PositionRadio at
     * priority 1 sets the current-priority flag; when priority 2 starts, that moves into the
     * previous-priority flag, so every WorldRadio and then every ServerRadio removes the player.
     */
    public List<Radio> applyPriorities(Player player) {
        final List<Radio> inRadios = new ArrayList<>();

        int currentPriority = Integer.MIN_VALUE;
        boolean isInRadioFromPreviousPriority = false;
        boolean isInRadioFromCurrentPriority = false;
        for (RadioDefinition definition : this.radioDefinitions) {
            // a radio heard at a higher priority blocks all lower priorities
            if (currentPriority != definition.getPriority()) {
                // The flags carry across definitions that share one priority, so an exclusive type
                // at the same priority also yields to an earlier type the player already listens
                // to.
                isInRadioFromPreviousPriority |= isInRadioFromCurrentPriority;
                isInRadioFromCurrentPriority = false;
                currentPriority = definition.getPriority();
            }

            final List<Radio> inRadiosOfDefinition = this.applyPrioritiesForDefinition(player, definition,
                    isInRadioFromPreviousPriority, isInRadioFromCurrentPriority);
            isInRadioFromCurrentPriority |= !inRadiosOfDefinition.isEmpty();
            inRadios.addAll(inRadiosOfDefinition);
        }

        return inRadios;
    }

    private List<Radio> applyPrioritiesForDefinition(Player player, RadioDefinition definition,
            boolean isInRadioFromPreviousPriority, boolean isInRadioFromCurrentPriority) {
        final List<Radio> inRadios = new ArrayList<>();

        final Map<String, ? extends Radio> radiosOfType = this.radios.get(definition.getRadioClass());
        if (radiosOfType == null)
            return inRadios;

        // Starting from the flag lets a radio already heard by an earlier type of this priority
        // block an exclusive type.
        boolean isInRadio = isInRadioFromCurrentPriority;
        for (Radio radio : radiosOfType.values()) {
            // A radio drops the player when a higher priority already holds them, when this
            // exclusive type already has a listened radio earlier in the map's iteration order, or
            // when the player can't hear it.
            if (isInRadioFromPreviousPriority || isInRadio && definition.isExclusive() || !radio.isHearableFor(player)) {
                radio.removePlayer(player);
                continue;
            }

            radio.addPlayer(player);
            // Only a radio the player actually listens to counts; being added without listening
            // blocks nothing.
            if (radio.isListening(player)) {
                isInRadio = true;
                inRadios.add(radio);
            }
        }

        return inRadios;
    }

    public <T extends Radio> T getRadio(Class<T> radioClass, String name) {
        Map<String, ? extends Radio> map = radios.get(radioClass);
        if (map == null)
            return null;

        // Unchecked cast: the caller's class must match the map's key.
        return (T) map.get(name);
    }

    public <T extends Radio> Map<String, T> getRadiosOfType(Class<T> radioClass) {
        Map<String, ? extends Radio> map = this.radios.get(radioClass);
        if (map == null)
            return new HashMap<>();

        // A read-only view of the live map; an unregistered class gets a new empty map instead.
        return (Map<String, T>) Collections.unmodifiableMap(map);
    }

    /**
     * Each call to iterator() streams the current maps, so the Iterable reflects later setRadios
     * calls.
     */
    public Iterable<Radio> getAllRadios() {
        return () -> this.radios.values().stream()
            .flatMap(m -> m.values().stream())
            .map(r -> (Radio)r)
            .iterator();
    }

    private void registerRadioDefinition(Class<? extends Radio> radioClass, int priority, boolean isExclusive) {
        this.radioDefinitions.add(new RadioDefinition(radioClass, priority, isExclusive));
        this.radios.put(radioClass, new HashMap<>());
    }
}
