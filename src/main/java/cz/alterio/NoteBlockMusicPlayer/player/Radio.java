/*
 * Base for every radio kind. It copies settings from a RadioConfig, clamping volume to 0–100 and a
 * negative delay to 0, looks up the playlist by name, and keeps the players set of UUIDs the radio
 * holds. Subclasses set type, call reloadPlaylist and build their song player through
 * createPlayer. checkPermissions filters the held players by the type's permission prefix plus the
 * radio name and passes the result to the subclass's applyPermissions. isListening builds on
 * isHearableFor, and RadioType supplies each kind's permission prefix and command word.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

import com.xxmicloxx.NoteBlockAPI.model.Song;
import com.xxmicloxx.NoteBlockAPI.songplayer.SongPlayer;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.Playlist;
import cz.alterio.NoteBlockMusicPlayer.utils.ActionBar;
import cz.alterio.NoteBlockMusicPlayer.utils.SongUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class Radio {

    protected boolean enable;
    protected String playlist_name;
    protected boolean showActionBar;
    protected boolean loaded = false;
    protected String name;
    protected Playlist playlist;
    protected boolean repeat;
    protected boolean random;
    protected RadioType type;
    /**
     * Held players regardless of permission; the song player's listeners are the permitted subset
     * that checkPermissions derives from this set.
     */
    protected Set<@NotNull UUID> players = new HashSet<>();
    /**
     * -1 until a subclass finishes loading and sets it.
     */
    protected int actualSong = -1;
    protected int volume;
    protected double delay;

    protected Radio(RadioConfig radioConfig) {
        name = radioConfig.getName();
        enable = radioConfig.isEnable();
        playlist_name = radioConfig.getPlaylistName();
        volume = radioConfig.getVolume();
        // Clamps into 0–100: 150 becomes 100 and -5 becomes 0.
        if (volume > 100) {
            volume = 100;
        }
        if (volume < 0) {
            volume = 0;
        }
        // A negative delay such as -2 becomes 0.
        delay = (radioConfig.getDelay() >= 0) ? radioConfig.getDelay() : 0;
        repeat = radioConfig.isRepeat();
        random = radioConfig.isRandom();
        showActionBar = radioConfig.isShowActionBar();
    }

    /**
     * Assigns the looked-up playlist before checking it. It returns false after logging
     * RADIO_NOSONGS when the playlist's songs are null, and false after logging RADIO_NOPLAYLIST
     * when the lookup or check throws. On success it also hands the songs to an existing song
     * player, so a reload updates a radio that is already playing.
     */
    public boolean reloadPlaylist() {
        final NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        final MessageProcessor messageProcessor = nbmp.getMessageProcessor();
        try {
            playlist = nbmp.playlists.get(playlist_name);
            if (getPlaylist().getSongs() == null) {
                nbmp.logger.severe(() -> "[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.RADIO_NOSONGS,
                        MessagePlaceholder.builder().of("%radio%", name).of("%playlist%", playlist_name).with(getTypePlaceholder()).get()));
                return false;
            }
            if (getSongPlayer() != null) {
                getSongPlayer().setPlaylist(playlist.getSongs());
            }
        } catch (Exception e) {
            nbmp.logger.severe(() -> "[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.RADIO_NOPLAYLIST,
                    MessagePlaceholder.builder().of("%radio%", name).of("%playlist%", playlist_name).with(getTypePlaceholder()).get()));
            return false;
        }
        return true;
    }

    protected MessagePlaceholder getTypePlaceholder() {
        return getTypePlaceholder(this);
    }

    public static @NotNull MessagePlaceholder getTypePlaceholder(@NotNull Radio radio) {
        return  getTypePlaceholder(radio.type);
    }

    /**
     * Builds the %radio_type% placeholder from the Language text for the given kind.
     */
    public static @NotNull MessagePlaceholder getTypePlaceholder(@NotNull RadioType type) {
        String text = "";
        switch (type) {
            case POSITION_RADIO:
                text = Language.POSITION_RADIO.getText();
                break;
            case WORLD_RADIO:
                text = Language.WORLD_RADIO.getText();
                break;
            case SERVER_RADIO:
                text = Language.SERVER_RADIO.getText();
                break;
        }
        return new MessagePlaceholder("%radio_type%", text);
    }

    public abstract void applyPermissions(Set<UUID> uuids);

    /**
     * Offline held players (getPlayer returns null) are skipped, so they drop out of the song
     * player while staying in players. For a server radio named lobby, for example, the node
     * checked is "nbmp.radio.server.lobby".
     */
    public void checkPermissions() {
        Set<UUID> uuids = new HashSet<>();
        for (UUID u : players) {
            Player player = Bukkit.getPlayer(u);
            if (player == null) {
                continue;
            }
            String perm = type.getPermissionNode();
            if (player.hasPermission(perm + getName())) {
                uuids.add(u);
            }
        }
        applyPermissions(uuids);
    }

    public abstract void addPlayer(@NotNull Player p);

    public abstract void removePlayer(@NotNull Player p);

    public abstract void updatePlayingSong();

    /**
     * Ignores the held set; isListening adds that membership check.
     */
    public boolean isHearableFor(@NotNull Player player) {
        return isLoaded() && isEnable() && hasPermission(player);
    }

    public boolean isListening(@NotNull Player player) {
        return isHearableFor(player) && players.contains(player.getUniqueId());
    }

    private boolean hasPermission(@NotNull Player p) {
        String perm = type.getPermissionNode();
        return p.hasPermission(perm + getName());
    }

    protected abstract void createPlayer(com.xxmicloxx.NoteBlockAPI.model.Playlist songs);

    public abstract SongPlayer getSongPlayer();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A no-op unless the action bar is enabled. The title comes from the song player's current
     * song through SongUtils' fallback.
     */
    public void showActionBar(Player p) {
        if (!showActionBar) {
            return;
        }
        final MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
        final Song song = getSongPlayer().getSong();
        final String message = messageProcessor.getMessage(null, Language.ACTION_BAR,
                MessagePlaceholder.builder().of("%song_title%", SongUtils.getTitleOrFallback(song)).get(), p);
        ActionBar.sendActionBar(p, message);
    }

    public boolean isActionBarShownOnAdd() {
        return true;
    }

    /**
     * Ignored on an unloaded radio, which has no song player; otherwise the flag and playback
     * change together.
     */
    public void setEnable(boolean enable) {
        if (isLoaded()) {
            this.enable = enable;
            getSongPlayer().setPlaying(enable);
        }
    }

    public void playNextSong() {
        getSongPlayer().playNextSong();
    }

    /**
     * Each permission prefix ends in a dot, so the radio name is appended directly to form the
     * full node.
     */
    public enum RadioType {
        POSITION_RADIO("nbmp.radio.position.", "position"),
        WORLD_RADIO("nbmp.radio.world.", "world"),
        SERVER_RADIO("nbmp.radio.server.", "server");

        private final String permissionNode;
        private final String commandPart;

        RadioType(String permissionNode, String commandPart) {
            this.permissionNode = permissionNode;
            this.commandPart = commandPart;
        }

        public String getPermissionNode() {
            return permissionNode;
        }

        public String getCommandPart() {
            return commandPart;
        }
    }

}
