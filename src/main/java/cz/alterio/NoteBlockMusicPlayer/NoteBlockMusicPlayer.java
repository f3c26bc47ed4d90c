/*
 * Bootstraps the plugin: it checks that NoteBlockAPI is present and recent enough, picks a
 * hologram backend and a message processor, then loads the YAML configs, the language file, songs,
 * playlists, holograms and radios before registering commands, listeners and radio permissions.
 * The configs map filled by checkConfigs is the shared state the later loaders read, so it must be
 * built first. loadSongs also writes song metadata back into the Songs config. The static instance
 * gives other classes access to the configs, the song map, the hologram factory, the message
 * processor and the RadioManager. reload repeats the config and song loading while the server
 * runs.
 */
package cz.alterio.NoteBlockMusicPlayer;

import com.xxmicloxx.NoteBlockAPI.model.Song;
import com.xxmicloxx.NoteBlockAPI.utils.NBSDecoder;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import cz.alterio.NoteBlockMusicPlayer.commands.GlobalPlayerCommandExecutor;
import cz.alterio.NoteBlockMusicPlayer.commands.PluginCommandExecutor;
import cz.alterio.NoteBlockMusicPlayer.commands.PositionPlayerCommandExecutor;
import cz.alterio.NoteBlockMusicPlayer.commands.RadioCommandExecutor;
import cz.alterio.NoteBlockMusicPlayer.listeners.PlayerListener;
import cz.alterio.NoteBlockMusicPlayer.listeners.SongListener;
import cz.alterio.NoteBlockMusicPlayer.objects.Config;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.NoteBlockMusicPlayerPlaceholderExpansion;
import cz.alterio.NoteBlockMusicPlayer.objects.PlaceholderAPIMessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.PlayerVolume;
import cz.alterio.NoteBlockMusicPlayer.objects.Playlist;
import cz.alterio.NoteBlockMusicPlayer.objects.SongWithMetadata;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.DecentHologramsFactory;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramConfig;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramFactory;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramLibSupport;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HolographicDisplaysFactory;
import cz.alterio.NoteBlockMusicPlayer.player.GlobalRadio;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.player.ServerRadio;
import cz.alterio.NoteBlockMusicPlayer.player.WorldRadio;
import cz.alterio.NoteBlockMusicPlayer.utils.PermissionsUtils;
import cz.alterio.NoteBlockMusicPlayer.utils.Updater;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

public class NoteBlockMusicPlayer extends JavaPlugin {
    /**
     * Set in onEnable only after the dependency check passes, so it stays null when the plugin
     * disables itself there.
     */
    private static NoteBlockMusicPlayer instance;

    public static final String CONSOLE_PREFIX = "[NoteBlockMusicPlayer] ";

    public Logger logger;

    //config
    public YamlConfiguration config_language;

    /**
     * Maps a Config enum name to the file name it is read from and saved to; checkConfigs fills
     * it, and savePlaylists and loadSongs use it when writing files back.
     */
    HashMap<String, String> configNames = new HashMap<>();

    public HashMap<Config, YamlConfiguration> configs = new HashMap<>();
    
    // Songs
    public HashMap<String, Playlist> playlists;

    /**
     * Songs keyed by their path below the songs folder without the extension, e.g. pop/intro;
     * loadSongs rebuilds it from scratch each time.
     */
    public HashMap<String, SongWithMetadata> songs;

    public HashMap<String, HologramConfig> hologram_list;

    /**
     * Stays null when no supported hologram plugin is enabled; isHologramLibAvailable tests
     * exactly this.
     */
    private HologramFactory hologramFactory = null;

    private MessageProcessor messageProcessor;

    /**
     * Read from the use10OctaveRange key of config.yml in checkConfigs, false when the key is
     * absent.
     */
    public boolean use10OctaveRange = false;

    /**
     * The constructor registers the three radio types with empty maps, which the setRadios calls
     * in onEnable then replace.
     */
    private RadioManager radioManager = new RadioManager();

    public void onEnable() {
        // checkDependencies also picks the hologram factory and message processor, so both are set
        // before anything below uses them.
        if (!checkDependencies())
            return;

        instance = this;
        logger = this.getServer().getLogger();

        // An invalid config is printed, and the plugin is disabled before anything reads the
        // configs.
        try {
            checkConfigs();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            this.setEnabled(false);
            return;
        }

        // bStats plugin id
        Metrics metrics = new Metrics(this, 0);
        // The lambda reads the configs field each time the chart is collected, so a reload that
        // replaces configs is reflected.
        metrics.addCustomChart(new SimplePie("language", () -> configs.get(Config.Global).getString("language")));
        metrics.addCustomChart(new SimplePie("hologram", () -> isHologramLibAvailable() ? "Yes" : "No"));

        // Needs the Songs config that checkConfigs just loaded.
        this.loadSongs();
        playlists = Playlist.load(configs.get(Config.Playlists));

        hologram_list = HologramConfig.load(configs.get(Config.Holograms));

        // Each load result replaces the empty map RadioManager registered for that type;
        // applyPriorities then assigns players already online to the radios they can hear.
        this.radioManager.setRadios(PositionRadio.class, PositionRadio.load(configs.get(Config.PositionRadio)));
        this.radioManager.setRadios(WorldRadio.class, WorldRadio.load(configs.get(Config.WorldRadio)));
        this.radioManager.setRadios(ServerRadio.class, ServerRadio.load(configs.get(Config.ServerRadio)));
        GlobalRadio.checkEnable();
        this.radioManager.applyPriorities();

        this.registerCommands();

        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getServer().getPluginManager().registerEvents(new SongListener(), this);

        // Permissions are built from the radios just loaded, so this call must follow the
        // setRadios calls.
        PermissionsUtils.createRadioPermissions(
            radioManager.getRadiosOfType(PositionRadio.class).values(),
            radioManager.getRadiosOfType(WorldRadio.class).values(),
            radioManager.getRadiosOfType(ServerRadio.class).values()
        );

        logger.info(CONSOLE_PREFIX + "Plugin NoteBlockMusicPlayer (v" + this.getDescription().getVersion() + ") is now enable.");

        // Runs off the main thread 200 ticks after enabling and then every 1728000 ticks, which is
        // one day at 20 ticks per second; a failed request only logs a message.
        getServer().getScheduler().runTaskTimerAsynchronously(NoteBlockMusicPlayer.this, () -> {
            try {
                // Spigot resource id
                if (Updater.checkUpdate("00000", getDescription().getVersion())) Bukkit.getLogger().info(String.format("[%s] New update available!", getDescription().getName()));

            } catch (IOException e) {
                Bukkit.getLogger().info(String.format("[%s] Cannot receive update from Spigot resource page!", getDescription().getName()));

            }
        }, 200L, 1728000L);
    }
    
    public void onDisable() {
        this.getLogger().info("[NoteBlockMusicPlayer] Plugin NoteBlockMusicPlayer (v" + this.getDescription().getVersion() + ") is now disable.");
    }

    public static NoteBlockMusicPlayer getInstance() {
        return instance;
    }

    private static final HologramLibSupport[] compatibleHologramLibs = {
        new HologramLibSupport("DecentHolograms", DecentHologramsFactory::new, DecentHologramsFactory::initialize),
        new HologramLibSupport("HolographicDisplays", HolographicDisplaysFactory::new, p -> {})
    };

    /**
     * Returns false after disabling the plugin when NoteBlockAPI is missing, disabled or older
     * than required. A missing hologram plugin or PlaceholderAPI only changes which features work
     * and never stops enabling.
     */
    private boolean checkDependencies() {
        Plugin noteBlockApiPlugin = Bukkit.getPluginManager().getPlugin("NoteBlockAPI");
        if (noteBlockApiPlugin == null || !noteBlockApiPlugin.isEnabled()) {
            this.getLogger().severe(CONSOLE_PREFIX + "*** NoteBlockAPI plugin is not installed or enabled. ***");
            this.getLogger().severe(CONSOLE_PREFIX + "*** The plugin will be disabled. ***");
            this.setEnabled(false);
            return false;
        }

        // Updater.getVersionNumber turns the version string into a number; any value below this
        // threshold disables the plugin.
        if (Updater.getVersionNumber(noteBlockApiPlugin.getDescription().getVersion()) < 0.010205){
            this.getLogger().severe(CONSOLE_PREFIX + "*** At least NoteBlockAPI 1.2.5 is required for NoteBlockMusicPlayer to work! ***");
            this.getLogger().severe(CONSOLE_PREFIX + "*** The plugin will be disabled. ***");
            this.setEnabled(false);
            return false;
        }

        // The first enabled library in compatibleHologramLibs wins, so DecentHolograms is
        // preferred when both are present; only the chosen library's initializer runs.
        for (HologramLibSupport libSupport : compatibleHologramLibs) {
            if (Bukkit.getPluginManager().isPluginEnabled(libSupport.getLibName())) {
                this.getLogger().info(CONSOLE_PREFIX + "Found " + libSupport.getLibName());
                this.hologramFactory = libSupport.getFactorySupplier().get();

                libSupport.getInitializer().accept(this);
                break;
            }
        }

        if (hologramFactory == null) {
            this.getLogger().severe(CONSOLE_PREFIX + "*** No supported hologram lib found. Holograms feature is disabled. ***");
        }

        // With PlaceholderAPI present, the placeholder-aware processor is used and this plugin's
        // expansion is registered; otherwise the plain MessageProcessor is used.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            this.messageProcessor = new PlaceholderAPIMessageProcessor();

            new NoteBlockMusicPlayerPlaceholderExpansion().register();
            this.getLogger().info(CONSOLE_PREFIX + "Found PlaceholderAPI");

        } else {
            this.messageProcessor = new MessageProcessor();

        }

        return true;
    }

    private void registerCommands() {
        this.registerCommand("positionradio", new PositionPlayerCommandExecutor());
        // worldradio and serverradio get separate instances of the same executor class.
        this.registerCommand("worldradio", new GlobalPlayerCommandExecutor());
        this.registerCommand("serverradio", new GlobalPlayerCommandExecutor());

        this.registerCommand("noteblockmusicplayer", new PluginCommandExecutor());
        this.registerCommand("radio", new RadioCommandExecutor());
    }

    /**
     * The type bound lets one object serve as both executor and tab completer. A command not
     * declared by the plugin makes getCommand return null, and enabling then fails with
     * IllegalArgumentException.
     */
    private <T extends CommandExecutor & TabCompleter> void registerCommand(String commandName, T executor) {
        final PluginCommand command = this.getCommand(commandName);
        if (command == null)
            throw new IllegalArgumentException();

        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    public void about(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Plugin NoteBlockMusicPlayer " + instance.getDescription().getVersion() + " created by ExampleDev.");

        // An empty translation suppresses the second message.
        String usageText = Language.COMMAND_ABOUT.getText();
        if (!usageText.isEmpty())
            sender.sendMessage(usageText);
    }

    /**
     * Throws when a config file holds invalid YAML, leaving the previous configs in place.
     * onEnable then disables the plugin, while reload passes the exception on to its caller.
     */
    public void checkConfigs() throws InvalidConfigurationException {
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
            logger.severe(CONSOLE_PREFIX + "Can not create plugin's data directory");
        }

        // Files are read into new maps, which replace the live ones only once every file has
        // parsed, so a file with invalid YAML leaves the running configs as they were.
        HashMap<String, String> configNames = new HashMap<>();
        HashMap<Config, YamlConfiguration> configs = new HashMap<>();

        File file_config = new File(getDataFolder(), "config.yml");

        // A missing config.yml is written from defaults first, so the load below normally finds a
        // file.
        if (file_config.exists() == false) {
            getLogger().info("[NoteBlockMusicPlayer] config.yml not found, creating!");

            Config.saveDefaultConfig(new Config[]{Config.Global}, "config.yml");
        }

        try {
            YamlConfiguration config_global = new YamlConfiguration();
            config_global.load(file_config);

            configs.put(Config.Global, config_global);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Global was read above and PlayerVolumes is not loaded here. The Songs file name is
        // fixed, while every other type can be redirected by a config_<TypeName> key in
        // config.yml, e.g. config_Playlists: lists.yml, and otherwise falls back to the type's
        // default file name.
        for (Config type : Config.values()) {
            if (type != Config.Global && type != Config.PlayerVolumes) {
                if (type == Config.Songs) {
                    configNames.put(type.name(), type.getDefaultYML());
                }
                else {
                    configNames.put(type.name(), configs.get(Config.Global).getString("config_" + type.name(), type.getDefaultYML()));
                }
            }
        }

        for (Map.Entry<String, String> config : configNames.entrySet()) {
            configs.put(Config.valueOf(config.getKey()), Config.getConfig(new File(getDataFolder(), config.getValue()), Config.valueOf(config.getKey())));
        }
        this.configNames = configNames;
        this.configs = configs;

        // A missing or empty language setting falls back to en.
        String lang = configs.getOrDefault(Config.Global, new YamlConfiguration()).getString("language");
        if (lang == null || lang.isEmpty()) {
            lang = "en";
        }

        boolean loaded = false;
        File file_lang = null;
        // Ends within two passes: a missing non-English file switches lang to en, and a missing
        // English file is generated by Language.createDefaultYML and then accepted. E.g. language
        // de without messages_de.yml loads messages_en.yml instead.
        while (!loaded) {
            file_lang = new File(getDataFolder(), "messages_" + lang + ".yml");
            if (!file_lang.exists()) {
                if (lang.equalsIgnoreCase("en")) {
                    getLogger().info("[NoteBlockMusicPlayer] messages_" + lang + ".yml not found, creating!");

                    Language.createDefaultYML();

                    loaded = true;
                }
                else {
                    getLogger().info("[NoteBlockMusicPlayer] messages_" + lang + ".yml not found, changing to english!");

                    lang = "en";
                }
            }
            else {
                loaded = true;
            }
        }

        config_language = new YamlConfiguration();
        try {
            config_language.load(file_lang);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Missing keys give a default volume of 100, no volume persistence and the normal octave
        // range.
        PlayerVolume.setDefaultVolume(configs.get(Config.Global).getInt("defaultPlayerVolume", 100));
        PlayerVolume.setVolumePersistent(configs.get(Config.Global).getBoolean("savePlayerVolumes", false));
        this.use10OctaveRange = configs.get(Config.Global).getBoolean("use10OctaveRange", false);

        PlayerVolume.load();
    }

    /**
     * Writes the in-memory Playlists config to the file name chosen in checkConfigs; a write
     * failure is only printed.
     */
    public void savePlaylists() {
        try {
            this.configs.get(Config.Playlists).save(new File(this.getDataFolder(), this.configNames.get(Config.Playlists.name())));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Configs are re-read first because loadSongs reads the Songs config from the new map.
     */
    public void reload() throws InvalidConfigurationException {
        this.checkConfigs();

        this.loadSongs();
        Playlist.reload();
    }

    /**
     * Replaces the song map and fills it by walking the songs folder. It then saves the Songs
     * config, which the walk may have extended with default titles and authors for new files. If
     * the folder can't be created, the map stays empty and nothing is saved.
     */
    private void loadSongs() {
        songs = new HashMap<>();
        File folder = new File(getInstance().getDataFolder(), "songs/");
        if (!folder.exists() && !folder.mkdir()) {
            logger.severe(CONSOLE_PREFIX + "Can not create 'songs' directory");
            return;
        }

        FileConfiguration cfg = this.configs.get(Config.Songs);

        this.loadSongsFromDir(folder);

        try {
            cfg.save(new File(this.getDataFolder(), this.configNames.get(Config.Songs.name())));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSongsFromDir(File dir) {
        File[] listOfFiles = dir.listFiles();

        if(listOfFiles == null) {
            return;
        }

        FileConfiguration cfg = this.configs.get(Config.Songs);

        // dirPath is this folder's path relative to songs, with / separators and a trailing slash,
        // or empty for the songs folder itself; e.g. songs/pop/rock gives pop/rock/.
        String dirPath = dir.getPath().replace(new File(getInstance().getDataFolder(), "songs/").getPath(), "");
        if (!dirPath.equals("")) {
            dirPath = dirPath.substring(1).replace(File.separator, "/") + "/";
        }

        for (File file : listOfFiles) {
            if (file.isFile()) {
                String name = "";
                String extension = "";
                // A file without a dot, or whose only dot is its first character, keeps an empty
                // extension and is skipped.
                int i = file.getName().lastIndexOf('.');
                if (i > 0) {
                    name = dirPath + file.getName().substring(0, i);
                    extension = file.getName().substring(i+1);
                }
                if (extension.equalsIgnoreCase("nbs")) {
                    Song s = NBSDecoder.parse(file);
                    // Files that NBSDecoder can't parse yield null and are left out.
                    if (s != null) {
                        SongWithMetadata songWithMetadata = new SongWithMetadata(s, name, s.getTitle(), s.getAuthor());

                        // Vyplnit cfg daty
                        if (cfg.contains("songs." + songWithMetadata.getFileName())) {
                            // An existing entry overrides the song's own title and author; a key
                            // missing from the entry keeps the song's value.
                            songWithMetadata.setCustomTitle(cfg.getString("songs." + songWithMetadata.getFileName() + ".title", songWithMetadata.getCustomTitle()));
                            songWithMetadata.setCustomArtist(cfg.getString("songs." + songWithMetadata.getFileName() + ".author", songWithMetadata.getCustomArtist()));

                        } else {
                            // A new song gets an entry filled with its own title and author, which
                            // loadSongs then saves so it can be edited.
                            Map<String, Object> params = new HashMap<>();
                            params.put("title", songWithMetadata.getCustomTitle());
                            params.put("author", songWithMetadata.getCustomArtist());
                            cfg.set("songs." + songWithMetadata.getFileName(), params);

                        }

                        // A later file with the same relative name, e.g. x.nbs and x.NBS in one
                        // folder, replaces the earlier one.
                        songs.put(name, songWithMetadata);
                    }
                }
            } else {
                // Subfolders are walked recursively, so their songs get the folder prefix.
                this.loadSongsFromDir(file);
            }
        }
    }

    public boolean isHologramLibAvailable() {
        return hologramFactory != null;
    }

    @Nullable
    public HologramFactory getHologramFactory() {
        return hologramFactory;
    }

    public MessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    public RadioManager getRadioManager() {
        return this.radioManager;
    }
}
