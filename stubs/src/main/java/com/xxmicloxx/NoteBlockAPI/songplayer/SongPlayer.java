// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.songplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.xxmicloxx.NoteBlockAPI.NoteBlockAPI;
import com.xxmicloxx.NoteBlockAPI.event.SongNextEvent;
import com.xxmicloxx.NoteBlockAPI.model.Playlist;
import com.xxmicloxx.NoteBlockAPI.model.RepeatMode;
import com.xxmicloxx.NoteBlockAPI.model.Song;
import com.xxmicloxx.NoteBlockAPI.model.playmode.ChannelMode;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/** Plays a playlist to its listeners from one task that runs every server tick. */
public abstract class SongPlayer {
    private static final String[] INSTRUMENTS = {"harp", "bass", "basedrum", "snare", "hat", "guitar", "flute",
            "bell", "chime", "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling"};
    private final Set<UUID> players = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    private final BukkitTask task;
    private Playlist playlist;
    private int index;
    private long elapsed;
    private int nextTick;
    private boolean playing;
    private boolean destroyed;
    private boolean randomOrder;
    private boolean enable10Octave;
    private byte volume = 100;
    private RepeatMode repeatMode = RepeatMode.NO;
    private ChannelMode channelMode;

    public SongPlayer(Playlist playlist) {
        this.playlist = playlist;
        task = Bukkit.getScheduler().runTaskTimer(Bukkit.getPluginManager().getPlugin("NoteBlockAPI"), this::tick, 1, 1);
    }

    /** Where the player hears the notes, or null when the player is out of range. */
    protected abstract Location getSoundLocation(Player player);

    private void tick() {
        Song song = getSong();
        if (!playing || destroyed || song == null) {
            return;
        }
        elapsed++;
        double time = elapsed * (double) song.getSpeed() / 20;
        while (nextTick <= time) {
            if (nextTick > song.getLength()) {
                next(true);
                return;
            }
            play(song.getNotes(nextTick++));
        }
    }

    private void play(List<Song.Note> notes) {
        if (notes.isEmpty()) {
            return;
        }
        for (UUID id : players) {
            Player player = Bukkit.getPlayer(id);
            Location location = player == null ? null : getSoundLocation(player);
            if (location == null) {
                continue;
            }
            float gain = volume / 100f * NoteBlockAPI.getPlayerVolume(player) / 100f;
            for (Song.Note note : notes) {
                if (note.instrument() < 0 || note.instrument() >= INSTRUMENTS.length) {
                    continue;
                }
                int key = note.key();
                while (!enable10Octave && key < 33) {
                    key += 12;
                }
                while (!enable10Octave && key > 57) {
                    key -= 12;
                }
                player.playSound(location, "block.note_block." + INSTRUMENTS[note.instrument()],
                        gain * note.velocity() / 100f, (float) Math.pow(2, (key - 45) / 12.0));
            }
        }
    }

    /** ONE replays the song at its end; random picks another song; NO stops after the last song. */
    private void next(boolean ended) {
        int count = playlist.getCount();
        elapsed = 0;
        nextTick = 0;
        if (count == 0) {
            return;
        }
        if (ended && repeatMode == RepeatMode.ONE) {
            // the same song again
        } else if (randomOrder && count > 1) {
            index = (index + 1 + random.nextInt(count - 1)) % count;
        } else if (index + 1 < count) {
            index++;
        } else {
            index = 0;
            if (repeatMode == RepeatMode.NO) {
                playing = false;
                return;
            }
        }
        Bukkit.getPluginManager().callEvent(new SongNextEvent(this));
    }

    public void playNextSong() {
        next(false);
    }

    public Song getSong() {
        return index < playlist.getCount() ? playlist.get(index) : null;
    }

    public int getPlayedSongIndex() {
        return index;
    }

    public void setPlaylist(Playlist playlist) {
        Song old = getSong();
        this.playlist = playlist;
        index = Math.max(0, Math.min(index, playlist.getCount() - 1));
        if (getSong() != old) {
            elapsed = 0;
            nextTick = 0;
        }
    }

    public void addPlayer(Player player) {
        addPlayer(player.getUniqueId());
    }

    public void addPlayer(UUID id) {
        players.add(id);
    }

    public void removePlayer(Player player) {
        removePlayer(player.getUniqueId());
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    public Set<UUID> getPlayerUUIDs() {
        return new HashSet<>(players);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public byte getVolume() {
        return volume;
    }

    public void setVolume(byte volume) {
        this.volume = (byte) Math.max(0, Math.min(100, volume));
    }

    public void setRandom(boolean random) {
        randomOrder = random;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setEnable10Octave(boolean enable10Octave) {
        this.enable10Octave = enable10Octave;
    }

    /**
     * This stub only stores the mode, and no note ever reads it. In NoteBlockAPI, the channel mode
     * decides how each note is played, for example with stereo panning.
     */
    public void setChannelMode(ChannelMode channelMode) {
        this.channelMode = channelMode;
    }

    public void destroy() {
        destroyed = true;
        playing = false;
        task.cancel();
    }
}
