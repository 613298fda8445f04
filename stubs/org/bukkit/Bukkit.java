// Stand-in for the Bukkit server API, which no registry here serves. Its main plays the server.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    public static final List<Player> players = new CopyOnWriteArrayList<>();
    public static final List<String> dispatched = new CopyOnWriteArrayList<>();
    private static final CommandSender console = new CommandSender("CONSOLE", true);
    private static final BukkitScheduler scheduler = new BukkitScheduler();

    public static List<Player> getOnlinePlayers() { return players; }
    public static CommandSender getConsoleSender() { return console; }
    public static BukkitScheduler getScheduler() { return scheduler; }

    public static void broadcastMessage(String text) { players.forEach(p -> p.sendMessage(text)); console.sendMessage(text); }

    /**
     * Only records the line and ignores the sender, unlike Bukkit, which runs the command and
     * returns whether it was found.
     */
    public static void dispatchCommand(CommandSender sender, String line) {
        dispatched.add(line);
        System.out.println("[dispatch] " + line);
    }

    public static void main(String[] args) throws Exception {
        Map<?, ?> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File("plugins/" + description.get("name"));
        for (String name : args) players.add(new Player(name, false));
        plugin.onEnable();
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] words = in.nextLine().trim().split(" +");
            if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
                plugin.onCommand(console, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        plugin.onDisable();
        System.exit(0);
    }
}
