/*
 * Mutable holder of one radio's settings, filled by the load methods and read once by the radio
 * constructors. Every setter returns this, so a whole radio's settings can be chained in one
 * expression. It holds settings shared by all kinds plus the position-only block below. Nothing is
 * validated here: volume and delay are clamped by Radio, while hologram names are normalised to
 * "none" by PositionRadio.load.
 */
package cz.alterio.NoteBlockMusicPlayer.player;

public class RadioConfig {

    private String name;
    private boolean enable;
    /**
     * Accepted as given; Radio clamps it into 0–100.
     */
    private int volume;
    private boolean repeat;
    private boolean random;
    private boolean showActionBar;
    /**
     * The key looked up in the plugin's playlists by Radio.reloadPlaylist.
     */
    private String playlistName;
    /**
     * Delay is in seconds and applied between songs by the radio.
     */
    private double delay;

    //POSITION RADIO CONFIG
    private String worldName;
    /**
     * Coordinates of the position radio's centre, which becomes the song player's target location.
     */
    private double x;
    private double y;
    private double z;
    /**
     * Passed to the song player as its hearing distance.
     */
    private int radius;
    /**
     * The name "none", in any letter case, means no hologram; other names are looked up in the
     * plugin's hologram list.
     */
    private String hologramName;
    private String hologramOPName;

    public String getName() {
        return name;
    }

    public RadioConfig setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public RadioConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public RadioConfig setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public RadioConfig setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public boolean isRandom() {
        return random;
    }

    public RadioConfig setRandom(boolean random) {
        this.random = random;
        return this;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    public RadioConfig setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
        return this;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public RadioConfig setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
        return this;
    }

    public String getWorldName() {
        return worldName;
    }

    public RadioConfig setWorldName(String worldName) {
        this.worldName = worldName;
        return this;
    }

    public double getX() {
        return x;
    }

    public RadioConfig setX(double x) {
        this.x = x;
        return this;
    }

    public double getY() {
        return y;
    }

    public RadioConfig setY(double y) {
        this.y = y;
        return this;
    }

    public double getZ() {
        return z;
    }

    public RadioConfig setZ(double z) {
        this.z = z;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public RadioConfig setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public String getHologramName() {
        return hologramName;
    }

    public RadioConfig setHologramName(String hologramName) {
        this.hologramName = hologramName;
        return this;
    }

    public String getHologramOPName() {
        return hologramOPName;
    }

    public RadioConfig setHologramOPName(String hologramOPName) {
        this.hologramOPName = hologramOPName;
        return this;
    }

    public double getDelay() {
        return delay;
    }

    public RadioConfig setDelay(double delay) {
        this.delay = delay;
        return this;
    }
}
