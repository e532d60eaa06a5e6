// Stand-in for Bukkit and the one Spigot server behind it: worlds, players, events, services, a scheduler, and a console of player actions.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {

  private static final String USAGE = "usage: join NAME [UUID], quit NAME, money NAME AMOUNT, balance NAME, sign NAME WORLD X Y Z L1|L2|L3|L4, click|break NAME WORLD X Y Z, pop WORLD X Y Z, set WORLD X Y Z MATERIAL, reload";

  private final File pluginsFolder;
  private final Economy economy;
  private final Map<String, World> worlds = new HashMap<>();
  private final Map<UUID, Player> players = new HashMap<>();
  private final Map<UUID, String> names = new HashMap<>();
  private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
  private final List<Runnable> tasks = new ArrayList<>();
  private JavaPlugin plugin;
  private static Bukkit server;

  public Bukkit(File pluginsFolder, Economy economy) {
    this.pluginsFolder = pluginsFolder;
    this.economy = economy;
    server = this;
  }

  public static void main(String[] args) throws Exception {
    Bukkit server = new Bukkit(new File("plugins"), Arrays.asList(args).contains("noeconomy") ? null : new Economy());
    server.loadPlugin();
    System.out.println(USAGE);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      server.execute(line);
    }
  }

  public void loadPlugin() throws Exception {
    // Each load gets its own class loader for the plug-in's package, so a reload starts with fresh classes.
    URL url = Bukkit.class.getClassLoader().getResource("plugin.yml");
    YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    String main = description.getString("main");
    String prefix = main.substring(0, main.lastIndexOf('.') + 1);
    ClassLoader loader = new URLClassLoader(new URL[] {new URL(url, ".")}, Bukkit.class.getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> loaded = findLoadedClass(name);
        return loaded != null ? loaded : name.startsWith(prefix) ? findClass(name) : super.loadClass(name, resolve);
      }
    };
    plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
    plugin.init(new File(pluginsFolder, description.getString("name")));
    plugin.onEnable();
  }

  public void execute(String line) throws Exception {
    String[] args = line.trim().split(" +", 7);
    try {
      switch (args[0]) {
        case "join":
          UUID id = args.length > 2 ? UUID.fromString(args[2]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[1]).getBytes(StandardCharsets.UTF_8));
          players.put(id, new Player(id, args[1], new Location(getWorld("world"), 0, 64, 0, 0, 0)));
          names.put(id, args[1]);
          callEvent(new PlayerJoinEvent(players.get(id)));
          break;
        case "quit":
          players.remove(player(args[1]).getUniqueId());
          break;
        case "money":
          economy.depositPlayer(player(args[1]), Double.parseDouble(args[2]) - economy.getBalance(player(args[1])));
          break;
        case "balance":
          System.out.println(args[1] + " has " + economy.getBalance(player(args[1])));
          break;
        case "sign":
          Block block = block(args, 2);
          SignChangeEvent event = new SignChangeEvent(block, player(args[1]), Arrays.copyOf((args[6] + "|||").split("\\|", -1), 4));
          block.setType(Material.SIGN_POST);
          callEvent(event);
          Sign sign = (Sign) block.getState();
          for (int i = 0; i < 4; i++) {
            sign.setLine(i, event.getLine(i));
          }
          sign.update();
          break;
        case "click":
          callEvent(new PlayerInteractEvent(player(args[1]), Action.RIGHT_CLICK_BLOCK, block(args, 2)));
          break;
        case "break":
          player(args[1]);
          callEvent(new BlockBreakEvent(block(args, 2)));
          block(args, 2).setType(Material.AIR);
          break;
        case "pop":
          callEvent(new BlockPhysicsEvent(block(args, 1)));
          block(args, 1).setType(Material.AIR);
          tick();
          break;
        case "set":
          block(args, 1).setType(Material.valueOf(args[5]));
          break;
        case "reload":
          disablePlugin(plugin);
          loadPlugin();
          break;
        default:
          System.out.println(USAGE);
      }
    } catch (RuntimeException e) {
      System.out.println(USAGE);
    }
  }

  private Player player(String name) {
    return players.values().stream().filter(player -> player.getName().equals(name)).findFirst().get();
  }

  private Block block(String[] args, int from) {
    return getWorld(args[from]).getBlockAt(Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]), Integer.parseInt(args[from + 3]));
  }

  public static Bukkit getPluginManager() {
    // Returns the server itself, which also takes registerEvents, disablePlugin and callEvent;
    // Bukkit returns a PluginManager.
    return server;
  }

  public static Bukkit getScheduler() {
    // The server itself again; Bukkit returns a BukkitScheduler.
    return server;
  }

  public static World getWorld(String name) {
    // An unknown name makes a new empty world; Bukkit's getWorld gives null for a world that is
    // not loaded.
    return server.worlds.computeIfAbsent(name, World::new);
  }

  public static OfflinePlayer getOfflinePlayer(UUID id) {
    return server.players.containsKey(id) ? server.players.get(id) : new OfflinePlayer(id, server.names.get(id));
  }

  public Bukkit getServicesManager() {
    return this;
  }

  public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
    return economy == null ? null : new RegisteredServiceProvider<>(service.cast(economy));
  }

  public void registerEvents(Listener listener, JavaPlugin owner) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class)) {
        handlers.add(new AbstractMap.SimpleEntry<>(method, listener));
      }
    }
    handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
  }

  /**
   * Never calls the plug-in's onDisable, unlike Bukkit's disablePlugin.
   */
  public void disablePlugin(JavaPlugin owner) {
    // This server runs one plug-in, so every listener and task is its own.
    handlers.clear();
    tasks.clear();
  }

  public void runTask(JavaPlugin owner, Runnable task) {
    // Held until tick() is called and returns nothing; Bukkit's scheduler runs it on the next
    // server tick by itself and returns a BukkitTask.
    tasks.add(task);
  }

  /**
   * ignoreCancelled is never read here, unlike Bukkit, and no stub event can be cancelled.
   */
  public void callEvent(Object event) {
    for (Map.Entry<Method, Listener> handler : new ArrayList<>(handlers)) {
      if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
        try {
          handler.getKey().invoke(handler.getValue(), event);
        } catch (ReflectiveOperationException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void tick() {
    List<Runnable> due = new ArrayList<>(tasks);
    tasks.clear();
    due.forEach(Runnable::run);
  }
}
