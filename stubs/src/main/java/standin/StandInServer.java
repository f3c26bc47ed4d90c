// Stand-in for a Minecraft server (the host the plug-in runs in): it loads plug-ins, runs their
// commands, scheduler and events, and prints what players would see and hear. Not a game server.
package standin;

import com.xxmicloxx.NoteBlockAPI.NoteBlockAPI;
import me.clip.placeholderapi.PlaceholderAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Start it in a server folder: java -jar server-stubs.jar --plugins NoteBlockAPI,DecentHolograms
 * (NoteBlockAPI:1.2.0 gives that version). Tests make one with a folder and an output stream,
 * start it with the plug-in from the class path and call console() and tick() themselves.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("StandIn");
    private final JavaPluginLoader loader = new JavaPluginLoader();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<JavaPlugin, List<String>> dependencies = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    final Map<String, HostHologram> holograms = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new Console();
    private long currentTick = 0;
    private int lastTaskId = 0;
    private boolean running = true;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) {
            logger.removeHandler(h);
        }
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        for (String name : new String[]{"world", "world_nether", "world_the_end"}) {
            worlds.put(name, () -> name);
        }
    }

    public static void main(String[] args) throws Exception {
        String standIns = "";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--plugins")) {
                standIns = args[i + 1];
            }
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start(standIns, false);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // standard input closed
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long next = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null && server.running; line = lines.poll()) {
                server.console(line);
            }
            server.tick(1);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /**
     * Writes the bStats opt-out, makes the named stand-in plug-ins, loads plugins/*.jar (and the
     * plug-in on the class path when asked), then enables them after their dependencies.
     */
    public void start(String standIns, boolean pluginFromClassPath) throws Exception {
        Bukkit.setServer(this);
        File pluginFolder = new File(folder, "plugins");
        pluginFolder.mkdirs();
        File bStats = new File(pluginFolder, "bStats/config.yml");
        YamlConfiguration bStatsConfig = bStats.exists() ? YamlConfiguration.loadConfiguration(bStats) : new YamlConfiguration();
        bStatsConfig.set("enabled", false);
        bStatsConfig.save(bStats);
        for (String standIn : standIns.split(",")) {
            String[] nameVersion = standIn.trim().split(":");
            if (nameVersion[0].equals("NoteBlockAPI")) {
                register(new NoteBlockAPI(), "NoteBlockAPI", nameVersion.length > 1 ? nameVersion[1] : "1.6.2", List.of());
            } else if (List.of("DecentHolograms", "HolographicDisplays", "PlaceholderAPI").contains(nameVersion[0])) {
                register(new JavaPlugin() { }, nameVersion[0], "stand-in", List.of());
            } else if (!nameVersion[0].isEmpty()) {
                logger.warning("No stand-in for " + nameVersion[0]);
            }
        }
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader classLoader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
            load(new URL("jar:" + jar.toURI().toURL() + "!/plugin.yml"), classLoader);
        }
        if (pluginFromClassPath) {
            load(getClass().getClassLoader().getResource("plugin.yml"), getClass().getClassLoader());
        }
        List<JavaPlugin> waiting = new ArrayList<>(plugins.values());
        while (!waiting.isEmpty()) {
            // A plug-in whose hard dependency was never loaded is still enabled here, and a
            // dependency cycle is broken by taking the first plug-in waiting, whereas Bukkit
            // refuses to load a plug-in with a missing depend.
            JavaPlugin next = waiting.stream()
                    .filter(p -> dependencies.get(p).stream().noneMatch(d -> waiting.contains(plugins.get(d))))
                    .findFirst().orElse(waiting.get(0));
            waiting.remove(next);
            logger.info("[" + next.getName() + "] Enabling " + next.getName() + " v" + next.getDescription().getVersion());
            try {
                loader.enablePlugin(next);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + next.getName(), e);
                loader.disablePlugin(next);
            }
        }
        logger.info("Done! Type a command, or stop.");
        report();
    }

    private void load(URL descriptionFile, ClassLoader classLoader) throws Exception {
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(descriptionFile.openStream(), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        JavaPlugin plugin = (JavaPlugin) classLoader.loadClass(yml.getString("main")).getDeclaredConstructor().newInstance();
        // Only depend and softdepend order the enabling here; a loadbefore list in plugin.yml is
        // not read, unlike Bukkit, which honours it.
        List<String> depends = new ArrayList<>(yml.getStringList("depend"));
        depends.addAll(yml.getStringList("softdepend"));
        register(plugin, yml.getString("name"), yml.getString("version"), depends);
        if (yml.getConfigurationSection("commands") != null) {
            for (String name : yml.getConfigurationSection("commands").getKeys(false)) {
                PluginCommand command = new PluginCommand(name, plugin);
                command.setUsage(yml.getString("commands." + name + ".usage"));
                List<String> aliases = yml.getStringList("commands." + name + ".aliases");
                if (aliases.isEmpty() && yml.getString("commands." + name + ".aliases") != null) {
                    aliases = List.of(yml.getString("commands." + name + ".aliases"));
                }
                command.setAliases(aliases);
                // A later plug-in's command name replaces whatever held that label, and no
                // plugin-name-prefixed label is added, whereas Bukkit keeps an earlier command
                // whose own name it is and also registers name:command labels.
                commands.put(name.toLowerCase(), command);
                aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
            }
        }
    }

    private void register(JavaPlugin plugin, String name, String version, List<String> depends) {
        File dataFolder = new File(folder, "plugins/" + name);
        plugin.init(this, new PluginDescriptionFile(name, version, plugin.getClass().getName()), dataFolder);
        plugins.put(name, plugin);
        dependencies.put(plugin, depends);
        logger.info("[" + name + "] Loading " + name + " v" + version);
    }

    /** Disables the enabled plug-ins, last enabled first. */
    public void stop() {
        running = false;
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            if (enabled.get(i).isEnabled()) {
                logger.info("[" + enabled.get(i).getName() + "] Disabling " + enabled.get(i).getName());
                loader.disablePlugin(enabled.get(i));
            }
        }
        tasks.clear();
        logger.info("Stopping server");
    }

    /** One console line: a command run as the console, or one of the host's actions. */
    public void console(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "join":
                    join(a);
                    break;
                case "quit":
                    StandInPlayer quitting = online(a[1]);
                    callEvent(new PlayerQuitEvent(quitting));
                    quitting.online = false;
                    logger.info(a[1] + " left the game");
                    break;
                case "move":
                    move(online(a[1]), new Location(world(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
                    break;
                case "op":
                    player(a[1]).op = true;
                    logger.info("Made " + a[1] + " a server operator");
                    break;
                case "perm":
                    player(a[1]).permissions.put(a[2], Boolean.parseBoolean(a[3]));
                    logger.info("Set " + a[2] + " to " + Boolean.parseBoolean(a[3]) + " for " + a[1]);
                    break;
                case "as":
                    dispatch(online(a[1]), rest(line));
                    break;
                case "tab":
                    CommandSender sender = a[1].equalsIgnoreCase("console") ? console : online(a[1]);
                    print("[tab " + sender.getName() + "] " + String.join(", ", tabComplete(sender, rest(line))));
                    break;
                case "click":
                    HostHologram hologram = holograms.get(a[2]);
                    if (hologram == null || !hologram.isVisibleTo(online(a[1]))) {
                        print("[click] " + a[1] + " sees no hologram " + a[2]);
                    } else {
                        hologram.click(online(a[1]), a.length > 3 ? Integer.parseInt(a[3]) : -1);
                    }
                    break;
                case "papi":
                    print("[papi " + a[1] + "] " + PlaceholderAPI.setPlaceholders(online(a[1]), rest(line)));
                    break;
                case "stop":
                    stop();
                    break;
                case "":
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("[console] cannot do '" + line.trim() + "': " + e.getMessage());
        }
        report();
    }

    /** What follows an action and its player, trailing spaces kept (they matter to tab completion). */
    private static String rest(String line) {
        return line.stripLeading().replaceFirst("^\\S+\\s+\\S+\\s", "");
    }

    private void join(String[] a) {
        StandInPlayer player = players.computeIfAbsent(a[1], name -> new StandInPlayer(this, name));
        player.location = a.length > 5
                ? new Location(world(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]))
                : new Location(worlds.get("world"), 0, 64, 0);
        player.online = true;
        logger.info(a[1] + " joined the game at " + player.location);
        callEvent(new PlayerJoinEvent(player));
    }

    private void move(StandInPlayer player, Location to) {
        Location from = player.location;
        callEvent(new PlayerMoveEvent(player, from, to));
        // Handlers cancelling this event or calling setTo on it change nothing here: the player
        // always ends at the typed location, whereas Bukkit keeps a player whose move event was
        // cancelled at the from location.
        player.location = to;
        logger.info(player.getName() + " moved to " + to);
        if (from.getWorld() != to.getWorld()) {
            callEvent(new PlayerChangedWorldEvent(player, from.getWorld()));
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = players.get(name);
        if (player == null || !player.online) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String name) {
        if (!worlds.containsKey(name)) {
            throw new IllegalArgumentException("no world " + name);
        }
        return worlds.get(name);
    }

    /** Runs a command line as the sender, as the server does when a player or the console types it. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The label reaches the command as typed, whereas Bukkit passes it lower-cased.
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // With no space after the label, Bukkit offers the command names the sender may use; this
        // stub gives an empty list instead.
        if (command == null || parts.length == 1) {
            return new ArrayList<>();
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Advances the scheduler by the given number of ticks, running the tasks that fall due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextRun <= currentTick) {
                    // A period of 0 makes a task run once here, whereas Bukkit treats 0 as 1 and
                    // repeats the task every tick; only a period above 0 repeats in this stub.
                    task.nextRun = task.period > 0 ? currentTick + task.period : Long.MAX_VALUE;
                    task.cancelled |= task.period <= 0;
                    try {
                        task.runnable.run();
                    } catch (Throwable e) {
                        logger.log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
                    }
                }
            }
            tasks.removeIf(task -> task.cancelled);
            report();
        }
    }

    /** Prints each hologram whose lines, or whose viewers, changed since it was last printed. */
    void report() {
        holograms.values().forEach(HostHologram::report);
    }

    void print(String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }

    // Server

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.20.4)";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).collect(Collectors.toList());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.online && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public World getWorld(String name) {
        return name == null ? null : worlds.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // PluginManager

    @Override
    public Plugin getPlugin(String name) {
        // Looked up exactly as given, whereas Bukkit also maps spaces in the name to underscores.
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The listener is recorded even for a plug-in not yet enabled, whereas Bukkit throws an
        // IllegalPluginAccessException in that case.
        listeners.put(listener, plugin);
    }

    /** Calls each @EventHandler method, of an enabled plug-in's listener, that takes this event. */
    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Plugin> entry : new ArrayList<>(listeners.entrySet())) {
            if (!entry.getValue().isEnabled()) {
                continue;
            }
            for (Method method : entry.getKey().getClass().getMethods()) {
                // Handlers run in reflection order, with no regard to EventPriority or
                // ignoreCancelled, and only public methods are found, whereas Bukkit sorts by
                // priority and also takes the listener class's own non-public handlers.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + entry.getValue().getName(),
                                e instanceof InvocationTargetException ? e.getCause() : e);
                    }
                }
            }
        }
    }

    @Override
    public void addPermission(Permission perm) {
        if (permissions.putIfAbsent(perm.getName().toLowerCase(), perm) != null) {
            throw new IllegalArgumentException("The permission " + perm.getName() + " is already defined!");
        }
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    // BukkitScheduler: every task runs on the tick thread, the asynchronous ones too.

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(++lastTaskId, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    private static final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final class Console implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) {
            print("[chat -> CONSOLE] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            // Every check passes here, even for a permission whose default is false; Bukkit's
            // console is an operator, so a registered permission with default false still gives it
            // false.
            return true;
        }
    }
}
