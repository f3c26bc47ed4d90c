// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.songplayer;

import com.xxmicloxx.NoteBlockAPI.model.Playlist;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Plays at the target location to the listeners within distance of it. */
public class PositionSongPlayer extends SongPlayer {
    private Location targetLocation;
    private int distance = 16;

    public PositionSongPlayer(Playlist playlist) {
        super(playlist);
    }

    public Location getTargetLocation() {
        return targetLocation;
    }

    public void setTargetLocation(Location targetLocation) {
        this.targetLocation = targetLocation;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isInRange(Player player) {
        World world = targetLocation == null ? null : targetLocation.getWorld();
        return world != null && player.getWorld() != null && world.getName().equals(player.getWorld().getName())
                && player.getLocation().distance(targetLocation) <= distance;
    }

    @Override
    protected Location getSoundLocation(Player player) {
        return isInRange(player) ? targetLocation : null;
    }
}
