// Stand-in of a Bukkit server, not a real one: it loads one plugin, keeps players, bans and
// recipes, and takes typed lines in the host's place (see the README).
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, World, BanList {
    public final List<String> out = new ArrayList<>();
    private final PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final CommandSender consoleSender = message -> say("console <- " + message);
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, BanEntry> bans = new HashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();
    private JavaPlugin plugin;
    private Map<String, Object> commands;

    private record Registered(EventPriority priority, Listener listener, Method method) {
    }

    /** Loads the plugin jar named by the first argument and runs typed lines until "stop". */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (System.console() == null) server.say("> " + line);
            if (!line.isBlank()) server.run(line.trim());
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader, File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        commands = (Map<String, Object>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                say("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                command(consoleSender, words, 0);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                command(online(words[0]), words, 1);
            } else {
                switch (words[0]) {
                    case "join" -> join(words[1]);
                    case "quit" -> online(words[1]).online = false;
                    case "op" -> players.computeIfAbsent(words[1], name -> new StandInPlayer(this, name)).op = true;
                    case "give" -> give(online(words[1]), words);
                    case "hold" -> online(words[1]).held = Integer.parseInt(words[2]);
                    case "inv" -> inv(online(words[1]));
                    case "use" -> use(online(words[1]));
                    case "craft" -> craft(online(words[1]), words);
                    case "kill" -> kill(online(words[1]), words.length > 2 ? online(words[2]) : null);
                    default -> say("unknown line; see the README");
                }
            }
        } catch (RuntimeException e) {
            say("error: " + e);
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = players.get(name);
        if (player == null || !player.online) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void join(String name) {
        BanEntry ban = bans.get(name);
        if (ban != null) {
            say(name + " refused: " + ban.getReason());
            return;
        }
        StandInPlayer player = players.computeIfAbsent(name, key -> new StandInPlayer(this, key));
        player.online = true;
        say(name + " joined");
        call(new PlayerJoinEvent(player));
        player.playedBefore = true;
    }

    private void give(StandInPlayer player, String[] words) {
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
        if (words.length > 3) item.setAmount(Integer.parseInt(words[3]));
        player.addItem(item);
    }

    private void inv(StandInPlayer player) {
        for (int i = 0; i < StandInPlayer.SLOTS; i++) {
            if (player.slot(i) != null) say(player.getName() + " " + i + (i == player.held ? " (hand)" : "") + ": " + describe(player.slot(i)));
        }
    }

    private void use(StandInPlayer player) {
        PlayerInteractEvent event = call(new PlayerInteractEvent(player, player.slot(player.held)));
        if (event.isCancelled()) say(player.getName() + "'s click was cancelled");
    }

    /** Lays one item from each named slot ("-" for none) in the grid, row by row, and crafts. */
    private void craft(StandInPlayer player, String[] words) {
        ItemStack[] grid = new ItemStack[9];
        int[] taken = new int[StandInPlayer.SLOTS];
        for (int i = 0; i < 9; i++) {
            if (words[i + 2].equals("-")) continue;
            int slot = Integer.parseInt(words[i + 2]);
            ItemStack stack = player.slot(slot);
            if (stack == null || stack.getAmount() < ++taken[slot]) throw new IllegalArgumentException("too few items in slot " + slot);
            grid[i] = new ItemStack(stack);
            grid[i].setAmount(1);
        }
        // A recipe matches only with each ingredient in its own cell, unflipped; Minecraft also
        // matches mirrored shapes and smaller shapes shifted in the grid.
        Recipe recipe = recipes.stream().filter(r -> r.matches(grid)).findFirst().orElse(null);
        ItemStack[] result = {recipe == null ? null : recipe.getResult()};
        call(new PrepareItemCraftEvent(new CraftingInventory() {
            @Override
            public ItemStack[] getMatrix() {
                return grid;
            }

            @Override
            public void setResult(ItemStack item) {
                result[0] = item;
            }
        }, recipe));
        if (result[0] == null || result[0].getType() == Material.AIR) {
            say(player.getName() + " crafted nothing");
            return;
        }
        for (int slot = 0; slot < StandInPlayer.SLOTS; slot++) {
            if (taken[slot] > 0) player.slot(slot).setAmount(player.slot(slot).getAmount() - taken[slot]);
        }
        player.addItem(result[0]);
        say(player.getName() + " crafted " + describe(result[0]));
    }

    private void kill(StandInPlayer victim, StandInPlayer killer) {
        victim.killer = killer;
        String message = victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName());
        PlayerDeathEvent event = call(new PlayerDeathEvent(victim, message));
        victim.killer = null;
        say(event.getDeathMessage());
        // Heals a victim still online to full at once; in the game a player drops items and stays
        // dead until respawning.
        if (victim.online) victim.setHealth(victim.getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        if (!commands.containsKey(label)) {
            sender.sendMessage("Unknown command: " + label);
            return;
        }
        // The result of onCommand is ignored; Bukkit sends the usage text from plugin.yml when it
        // is false.
        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
    }

    private <T> T call(T event) {
        for (Registered handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // A handler's exception ends the dispatch and reaches run() as an error line;
                // Bukkit logs it and calls the remaining handlers.
                throw new IllegalStateException(e.getCause());
            }
        }
        return event;
    }

    void say(String line) {
        line = line.replaceAll("§.", "");
        out.add(line);
        console.println(line);
    }

    private static String describe(ItemStack item) {
        String name = item.hasItemMeta() ? item.getItemMeta().getDisplayName() : null;
        return item.getType() + " x" + item.getAmount() + (name != null ? " \"" + name + "\"" : "");
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the plugin is ignored; Bukkit also registers the
        // listener's non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) handlers.add(new Registered(handler.priority(), listener, method));
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Only shaped recipes fit here; Bukkit also takes shapeless, furnace and other recipes.
        return recipes.add((ShapedRecipe) recipe);
    }

    @Override
    public Player getPlayer(String name) {
        // Exact, case-sensitive name; Bukkit also finds an online player by a case-insensitive
        // name prefix.
        StandInPlayer player = players.get(name);
        return player != null && player.online ? player : null;
    }

    @Override
    public BanList getBanList(BanList.Type type) {
        return this;
    }

    @Override
    public int broadcastMessage(String message) {
        say("[broadcast] " + message);
        return (int) players.values().stream().filter(player -> player.online).count();
    }

    @Override
    public boolean isBanned(String target) {
        return bans.containsKey(target);
    }

    @Override
    public void pardon(String target) {
        bans.remove(target);
        say(target + " pardoned");
    }

    @Override
    public BanEntry addBan(String target, String reason, Date expires, String source) {
        // The expiry is ignored; Bukkit keeps it and drops the ban once it passes.
        BanEntry entry = () -> reason;
        bans.put(target, entry);
        say(target + " banned by " + source + ": " + reason);
        return entry;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Nothing is spawned in a world; the drop exists only as this line.
        say("dropped at " + location + ": " + describe(item));
        return () -> item;
    }
}
