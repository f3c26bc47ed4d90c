/*
 * Base for radios that play one shared RadioSongPlayer to a set of listeners, not from a position.
 * createPlayer builds that player from the playlist. addPlayer, removePlayer and applyPermissions
 * keep its listener set in step with the radio's own players. updatePlayingSong records the new
 * song index, shows the action bar to listening players, and pauses the player between songs. The
 * static checkEnable allows at most one enabled server radio and at most one enabled world radio
 * per world.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

import com.xxmicloxx.NoteBlockAPI.model.Playlist;
import com.xxmicloxx.NoteBlockAPI.model.RepeatMode;
import com.xxmicloxx.NoteBlockAPI.model.playmode.MonoStereoMode;
import com.xxmicloxx.NoteBlockAPI.model.playmode.StereoMode;
import com.xxmicloxx.NoteBlockAPI.songplayer.RadioSongPlayer;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.RadioManager;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class GlobalRadio extends Radio {
    /**
     * Null until createPlayer runs; methods that touch it either check loaded first or assume the
     * radio is loaded.
     */
    protected RadioSongPlayer player;

    public GlobalRadio(RadioConfig radioConfig) {
        super(radioConfig);}


    @Override
    public void updatePlayingSong() {
        actualSong = player.getPlayedSongIndex();
        for (Player p : NoteBlockMusicPlayer.getInstance().getServer().getOnlinePlayers()) {
            if (!isListening(p)) continue;
            // Shows the action bar only when this radio is among the radios that applyPriorities
            // returns for that player.
            List<Radio> inRadios = NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities(p);
            if (inRadios.contains(this)) {
                showActionBar(p);}}

        // Pauses between songs for delay seconds at 20 ticks per second. For example, a delay of
        // 1.5 gives 30 ticks. A radio disabled meanwhile stays stopped.
        player.setPlaying(false);
        Bukkit.getScheduler().runTaskLater(NoteBlockMusicPlayer.getInstance(), () -> player.setPlaying(this.enable), Math.round(20.0 * this.delay));}


    @Override
    protected void createPlayer(Playlist songs) {
        // The volume is cast to a byte. A stereo channel mode with a mono fallback is used, and
        // repeat is set only when configured, otherwise the player keeps its default.
        player = new RadioSongPlayer(songs);
        player.setVolume((byte) volume);
        StereoMode mode = new StereoMode();
        mode.setFallbackChannelMode(new MonoStereoMode());
        player.setChannelMode(mode);
        if (this.repeat) {
            player.setRepeatMode(RepeatMode.ALL);}
        player.setEnable10Octave(NoteBlockMusicPlayer.getInstance().use10OctaveRange);
        player.setRandom(random);
        // A disabled radio gets a player that starts out stopped.
        player.setPlaying(enable);}


    @Override
    public void addPlayer(@NotNull Player p) {
        // Only a loaded radio takes players. A player already present, for whom add returns false,
        // does not trigger a new permission check or action bar.
        if (this.loaded &&
                this.players.add(p.getUniqueId())) {
            checkPermissions();
            showActionBar(p);}}


    @Override
    public void removePlayer(@NotNull Player p) {
        // The player is removed from both the radio's set and the song player's set, so the two
        // stay in step.
        if (this.loaded) {
            this.players.remove(p.getUniqueId());
            player.removePlayer(p);}}


    /**
     * Scans server radios, then world radios, in the order the manager returns them, and the first
     * loaded and enabled one seen wins. For example, if two enabled world radios share a world,
     * the second one reached is disabled and an error is logged.
     */
    public static void checkEnable() {
        MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
        RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();
        boolean server = false;
        for (ServerRadio gRadio : radioManager.getRadiosOfType(ServerRadio.class).values()) {
            if (gRadio.isLoaded() && gRadio.isEnable()) {
                if (!server) {
                    server = true;
                } else {
                    gRadio.setEnable(false);
                    NoteBlockMusicPlayer.getInstance().logger.severe("[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.SERVER_RADIO_MULTIPLE,
                            MessagePlaceholder.builder().of("%radio%", gRadio.getName()).get()));}}}

        List<World> w = new ArrayList<>();
        for (WorldRadio wRadio : radioManager.getRadiosOfType(WorldRadio.class).values()) {
            if (wRadio.isLoaded() && wRadio.isEnable()) {
                if (!w.contains(wRadio.getWorld())) {
                    w.add(wRadio.getWorld());
                } else {
                    wRadio.setEnable(false);
                    NoteBlockMusicPlayer.getInstance().logger.severe("[NoteBlockMusicPlayer] " + messageProcessor.getMessage(null, Language.WORLD_RADIO_MULTIPLE,
                            MessagePlaceholder.builder()
                                    .of("%radio%", wRadio.getName())
                                    .of("%world%", wRadio.getWorld().getName()).get()));}}}}


    /**
     * The song player is destroyed only once the radio is loaded.
     */
    public void destroy() {
        if (this.loaded) {
            player.destroy();}}


    @Override
    public RadioSongPlayer getSongPlayer() {
        return this.player;}


    @Override
    public void applyPermissions(Set<UUID> uuids) {
        // Brings the song player's listeners in line with the given set: any listener not in the
        // set is removed, then any missing one from the set is added.
        for (UUID u : player.getPlayerUUIDs()) {
            if (!uuids.contains(u)) {
                player.removePlayer(u);}}
        for (UUID u : uuids) {
            if (!player.getPlayerUUIDs().contains(u)) {
                player.addPlayer(u);}}}}
