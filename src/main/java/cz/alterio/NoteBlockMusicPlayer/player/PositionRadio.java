/*
 * Plays a playlist around a fixed point in one world through a PositionSongPlayer, using the
 * configured location and radius as its target and distance. The static load turns each key under
 * "positionradios" into a RadioConfig and builds one radio per key. The constructor resolves the
 * world and the playlist, and only when both succeed does it create the song player and, if the
 * hologram library is available, the holograms. The players set of UUIDs inherited from Radio is
 * the shared state: addPlayer and removePlayer change it, checkPermissions narrows it into the
 * song player's listeners, and checkHologramVisibility uses it to pick each online player's
 * hologram. updatePlayingSong refreshes the index, holograms and action bars, then pauses playback
 * and resumes it after the configured delay.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

import com.xxmicloxx.NoteBlockAPI.model.Playlist;
import com.xxmicloxx.NoteBlockAPI.model.RepeatMode;
import com.xxmicloxx.NoteBlockAPI.songplayer.PositionSongPlayer;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.Hologram;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramConfig;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PositionRadio extends Radio {

    /**
     * Null when no world with the configured name is loaded; the constructor then logs
     * RADIO_BADWORLD and leaves the radio unloaded.
     */
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final int radius;
    private final String hologramName;
    private final String hologramOpName;
    /**
     * Assigned only in createPlayer, which runs only when the radio loaded, so it stays null for
     * an unloaded radio.
     */
    private PositionSongPlayer player;
    /**
     * Each hologram stays null when its name is "none", its config is missing, no factory exists
     * or the hologram library is unavailable; every use below checks for null first.
     */
    private Hologram hologramDefault = null;
    private Hologram hologramOp = null;

    public PositionRadio(RadioConfig radioConfig) {
        super(radioConfig);

        final NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        // The type has to be set before reloadPlaylist, because its error messages call
        // getTypePlaceholder, which switches on this type.
        type = RadioType.POSITION_RADIO;
        world = Bukkit.getServer().getWorld(radioConfig.getWorldName());
        x = radioConfig.getX();
        y = radioConfig.getY();
        z = radioConfig.getZ();
        radius = radioConfig.getRadius();
        hologramName = radioConfig.getHologramName();
        hologramOpName = radioConfig.getHologramOPName();
        // The song player is still null here, so reloadPlaylist only looks up the playlist and
        // skips handing songs to a player.
        loaded = reloadPlaylist();
        if (world == null) {
            final MessageProcessor messageProcessor = nbmp.getMessageProcessor();
            nbmp.logger.severe("[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.RADIO_BADWORLD, MessagePlaceholder.builder().of("%radio%", name).of("%world%", radioConfig.getWorldName()).with(getTypePlaceholder()).get()));
            loaded = false;
        }
        // A missing playlist or world both end construction here, so no song player, listener set
        // or hologram exists for an unloaded radio.
        if (!loaded) {
            return;
        }
        // Starts at the first song; updatePlayingSong later replaces it with the index reported by
        // the song player.
        actualSong = 0;
        createPlayer(getPlaylist().getSongs());
        // Holograms come last, so the factory receives this radio after its song player and
        // players set are in place.
        if (nbmp.isHologramLibAvailable()) {
            createHolograms();
        }

    }

    /**
     * Returns an empty map when the "positionradios" section is absent. Every key yields a radio,
     * including ones that fail to load, so callers need isLoaded. Unset values default to
     * disabled, radius 16, no repeat, no shuffle, no action bar, volume 100, delay 0 and
     * coordinates 0.0.
     */
    public static @NotNull Map<String, @NotNull PositionRadio> load(FileConfiguration config) {
        Map<String, PositionRadio> list = new HashMap<>();
        final ConfigurationSection sec = config.getConfigurationSection("positionradios");
        if (sec == null) {
            return list;
        }
        for (String key : sec.getKeys(false)) {
            String hologram = config.getString("positionradios." + key + ".hologram", "none");
            String hologramOP = config.getString("positionradios." + key + ".hologramOP", "none");
            // A boolean in the hologram setting is not accepted as a name: an error is logged and
            // both hologram settings fall back to "none", including a valid hologramOP.
            if ("true".equals(hologram) || "false".equals(hologram)) {
                NoteBlockMusicPlayer.getInstance().logger.severe("[NoteBlockMusicPlayer] Please change hologram settings in config to hologram name.");
                hologram = "none";
                hologramOP = "none";
            }
            // Blank names are turned into "none", which createHologram reads as no hologram.
            if (hologram.trim().isEmpty()) {
                hologram = "none";
            }
            if (hologramOP.trim().isEmpty()) {
                hologramOP = "none";
            }
            final RadioConfig radioConfig = new RadioConfig().setName(key)
                    .setEnable(config.getBoolean("positionradios." + key + ".enable", false))
                    .setWorldName(config.getString("positionradios." + key + ".world"))
                    .setX(config.getDouble("positionradios." + key + ".x"))
                    .setY(config.getDouble("positionradios." + key + ".y"))
                    .setZ(config.getDouble("positionradios." + key + ".z"))
                    .setRadius(config.getInt("positionradios." + key + ".radius", 16))
                    .setRepeat(config.getBoolean("positionradios." + key + ".repeat", false))
                    .setRandom(config.getBoolean("positionradios." + key + ".random", false))
                    .setPlaylistName(config.getString("positionradios." + key + ".playlist"))
                    .setHologramName(hologram)
                    .setHologramOPName(hologramOP)
                    .setShowActionBar(config.getBoolean("positionradios." + key + ".actionbar", false))
                    .setVolume(config.getInt("positionradios." + key + ".volume", 100))
                    .setDelay(config.getDouble("positionradios." + key + ".delay", 0));
            list.put(key, new PositionRadio(radioConfig));
        }
        return list;
    }

    /**
     * Returns null for "none" in any letter case, for a name absent from hologram_list (after
     * logging HOLOGRAM_NOT_EXIST), or when there is no factory. Otherwise it returns a hologram on
     * which create has already been called.
     */
    @Nullable
    public Hologram createHologram(String hologramName) {
        if ("none".equalsIgnoreCase(hologramName)) {
            return null;
        }
        final NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
        final HologramConfig config = nbmp.hologram_list.get(hologramName);
        if (config == null) {
            final MessageProcessor messageProcessor = nbmp.getMessageProcessor();
            nbmp.logger.severe("[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.HOLOGRAM_NOT_EXIST, MessagePlaceholder.builder().of("%hologram%", hologramName).get()));
            return null;
        }

        final HologramFactory factory = NoteBlockMusicPlayer.getInstance().getHologramFactory();
        if (factory == null) {
            return null;
        }

        final Hologram hologram = factory.createHologram(hologramName, this, config);
        hologram.create();
        return hologram;
    }

    /**
     * The visibility check runs even when the library is unavailable; with both holograms null it
     * does nothing but possibly call destroyHolograms.
     */
    public void createHolograms() {
        if (NoteBlockMusicPlayer.getInstance().isHologramLibAvailable()) {
            hologramDefault = createHologram(hologramName);
            hologramOp = createHologram(hologramOpName);
        }
        checkHologramVisibility();
    }

    /**
     * Runs when the song changes. Hologram lines are updated before the visibility check, so they
     * reflect the new index. An action bar goes to a player only if isListening holds (loaded,
     * enabled, permitted, same world, held and in range) and the radio manager's applyPriorities
     * list for that player contains this radio.
     */
    public void updatePlayingSong() {
        actualSong = player.getPlayedSongIndex();
        if (NoteBlockMusicPlayer.getInstance().isHologramLibAvailable()) {
            if (hologramDefault != null) {
                hologramDefault.updateLines();
            }
            if (hologramOp != null) {
                hologramOp.updateLines();
            }
            checkHologramVisibility();
        }
        for (Player p : NoteBlockMusicPlayer.getInstance().getServer().getOnlinePlayers()) {
            if (!isListening(p)) {
                continue;
            }
            List<Radio> inRadios = NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities(p);
            if (inRadios.contains(this)) {
                showActionBar(p);
            }
        }
        // Pausing here and resuming from the scheduled task is what places the delay between
        // songs.
        player.setPlaying(false);
        // Delay is in seconds and the scheduler counts 20 ticks per second: a delay of 1.5 gives
        // 30 ticks. A delay of 0 still waits for a scheduled run before playing resumes. A radio
        // disabled meanwhile stays stopped.
        Bukkit.getScheduler().runTaskLater(NoteBlockMusicPlayer.getInstance(), () -> player.setPlaying(enable), Math.round(20 * delay));
    }

    /**
     * A disabled radio deletes its holograms. Otherwise, for each online player: one not held by
     * the radio sees neither hologram. A held player with positionradio.hologram, when an op
     * hologram exists, sees only the op hologram. Any other held player is shown the default
     * hologram, and the op hologram is left untouched in that branch.
     */
    public void checkHologramVisibility() {
        if (!enable) {
            destroyHolograms();
            return;
        }

        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!players.contains(p.getUniqueId())) {
                hideBothHolograms(p);
            } else {
                if (hologramOp != null && p.hasPermission("positionradio.hologram")) {
                    if (hologramDefault != null) {
                        hologramDefault.setVisible(p, false);
                    }
                    hologramOp.setVisible(p, true);
                } else {
                    if (hologramDefault != null) {
                        hologramDefault.setVisible(p, true);
                    }
                }
            }
        }
    }

    private void hideBothHolograms(Player p) {
        if (hologramDefault != null) {
            hologramDefault.setVisible(p, false);
        }
        if (hologramOp != null) {
            hologramOp.setVisible(p, false);
        }
    }

    /**
     * Volume is already clamped to 0–100 by Radio, so the byte cast keeps its value. Repeat mode
     * is set only when repeat is true. Every online player is added to players, then
     * checkPermissions narrows the song player's listeners to those holding "nbmp.radio.position."
     * plus the radio name. Playback starts only if the radio is enabled.
     */
    @Override
    protected void createPlayer(Playlist songs) {
        player = new PositionSongPlayer(songs);
        player.setTargetLocation(new Location(world, x, y, z));
        player.setDistance(radius);
        player.setVolume((byte) volume);
        player.setRandom(random);
        if (repeat) {
            player.setRepeatMode(RepeatMode.ALL);
        }
        for (Player p : NoteBlockMusicPlayer.getInstance().getServer().getOnlinePlayers()) {
            players.add(p.getUniqueId());
        }

        player.setEnable10Octave(NoteBlockMusicPlayer.getInstance().use10OctaveRange);

        checkPermissions();
        player.setPlaying(enable);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignored by an unloaded radio. Adding the UUID re-runs the permission check over all held
     * players, so the song player gains this player only if permitted.
     */
    public void addPlayer(Player p) {
        if (!loaded) {
            return;
        }
        players.add(p.getUniqueId());
        checkPermissions();
        if (NoteBlockMusicPlayer.getInstance().isHologramLibAvailable()) {
            checkHologramVisibility();
        }
    }

    /**
     * Removes the player from both the held set and the song player directly, without a new
     * permission pass.
     */
    public void removePlayer(Player p) {
        if (!loaded) {
            return;
        }
        players.remove(p.getUniqueId());
        player.removePlayer(p);
    }

    /**
     * A no-op on an unloaded radio, since no song player or holograms were created.
     */
    public void destroy() {
        if (!loaded) {
            return;
        }
        player.destroy();
        if (NoteBlockMusicPlayer.getInstance().isHologramLibAvailable()) {
            destroyHolograms();
        }
    }

    /**
     * The base class changes state only for a loaded radio; the visibility check then deletes
     * holograms on disable or reassigns them per player on enable.
     */
    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        if (NoteBlockMusicPlayer.getInstance().isHologramLibAvailable()) {
            checkHologramVisibility();
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public PositionSongPlayer getSongPlayer() {
        return player;
    }

    public World getWorld() {
        return world;
    }

    /**
     * 0 right after a successful load, then the index from the last updatePlayingSong; -1 if the
     * radio never loaded.
     */
    public int getActualSongIndex() {
        return actualSong;
    }

    public void destroyHolograms() {
        if (hologramDefault != null) {
            hologramDefault.delete();
        }
        if (hologramOp != null) {
            hologramOp.delete();
        }
    }

    /**
     * Brings the song player's listeners in line with uuids: listeners missing from uuids are
     * removed first, then members of uuids not yet listening are added.
     */
    @Override
    public void applyPermissions(Set<UUID> uuids) {
        for (UUID u : player.getPlayerUUIDs()) {
            if (!uuids.contains(u)) {
                player.removePlayer(u);
            }
        }
        for (UUID u : uuids) {
            if (!player.getPlayerUUIDs().contains(u)) {
                player.addPlayer(u);
            }
        }
    }

    /**
     * Overrides the base default of true.
     */
    @Override
    public boolean isActionBarShownOnAdd() {
        return false;
    }

    /**
     * Adds a world match to the base checks; range is left to isListening.
     */
    @Override
    public boolean isHearableFor(@NotNull Player p) {
        return super.isHearableFor(p) && isInSameWorld(p);
    }

    /**
     * Being in range, as judged by the song player, is required on top of being held by the radio,
     * world, permission and enabled state.
     */
    @Override
    public boolean isListening(@NotNull Player player) {
        return super.isListening(player) && isInRange(player);
    }

    private boolean isInSameWorld(@NotNull Player p) {
        return p.getWorld().equals(world);
    }

    /**
     * Delegates to the song player, which holds the target location and the distance set from
     * radius.
     */
    private boolean isInRange(@NotNull Player p) {
        return getSongPlayer().isInRange(p);
    }
}
