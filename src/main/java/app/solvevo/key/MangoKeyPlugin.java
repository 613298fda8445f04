/*
 * Runs a configured list of console commands once per online player on a repeating server timer,
 * with %player% replaced by each name, then optionally broadcasts a chat line and posts a JSON
 * webhook. schedule() starts the timer and sets nextRunMillis, which the timer and the "next"
 * subcommand both use. The "now" subcommand calls the same runKeyAll path directly. "reload"
 * rereads the config and calls schedule() again, which cancels the old timer first.
 */
package app.solvevo.key;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class MangoKeyPlugin extends JavaPlugin {

    private BukkitTask task;
    /**
     * Wall-clock estimate of the next timed run, used only for the "next" reply.
     */
    private long nextRunMillis;

    @Override
    public void onEnable() {
        // Writes the bundled default config if none exists, before schedule() reads it.
        saveDefaultConfig();
        schedule();
        getLogger().info("MangoKey enabled - keyall every "
            + getConfig().getLong("interval-minutes", 120) + " minutes.");
    }

    @Override
    public void onDisable() {
        if (task != null) task.cancel();
    }

    private void schedule() {
        // Without this cancel, each reload would stack another timer.
        if (task != null) task.cancel();
        long minutes = Math.max(1, getConfig().getLong("interval-minutes", 120));
        // Bukkit runs 20 ticks per second, so the default 120 minutes gives 144000 ticks, and zero
        // or a negative value is clamped to 1 minute, or 1200 ticks.
        long ticks = minutes * 60 * 20;
        // With run-on-start, the first run comes after 200 ticks (10 seconds) instead of a full
        // interval.
        long delay = getConfig().getBoolean("run-on-start", false) ? 200 : ticks;
        nextRunMillis = System.currentTimeMillis() + (delay / 20) * 1000;
        task = Bukkit.getScheduler().runTaskTimer(this, () -> {
            runKeyAll(Bukkit.getConsoleSender());
            // After each run, the countdown restarts from a full interval.
            nextRunMillis = System.currentTimeMillis() + minutes * 60_000L;
        }, delay, ticks);
    }

    /** Runs every keyall command for each online player. */
    public void runKeyAll(CommandSender actor) {
        List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
        int min = getConfig().getInt("min-players", 0);
        // With the default min-players of 0, this never skips.
        if (online.size() < min) {
            getLogger().info("Skipping keyall: only " + online.size() + " player(s) online.");
            return;
        }
        List<String> commands = getConfig().getStringList("commands");
        for (Player player : online) {
            for (String cmd : commands) {
                // Commands always run as the console, whoever triggered the run. So 3 players and
                // 2 commands give 6 dispatches.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", player.getName()));
            }
        }
        int count = online.size();
        String names = online.stream().map(Player::getName).collect(Collectors.joining(", "));

        String broadcast = getConfig().getString("broadcast", "");
        // An empty broadcast string turns the chat message off.
        if (broadcast != null && !broadcast.isEmpty()) {
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                broadcast.replace("%count%", String.valueOf(count))));
        }
        sendWebhook(count, names);
        if (actor != null) actor.sendMessage(ChatColor.GREEN + "KeyAll done for " + count + " player(s).");
    }

    private void sendWebhook(int count, String names) {
        if (!getConfig().getBoolean("webhook.enabled", false)) return;
        String url = getConfig().getString("webhook.url", "");
        if (url == null || url.isEmpty()) return;
        String username = getConfig().getString("webhook.username", "MangoKey");
        // Placeholders are filled on the server thread, so the async task only captures finished
        // strings.
        String message = getConfig().getString("webhook.message", "%count% players got a key")
            .replace("%count%", String.valueOf(count))
            .replace("%players%", names)
            .replace("%time%", Instant.now().toString());

        // The HTTP call runs off the server thread so a slow endpoint can't stall ticks.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                String body = "{\"username\":\"" + escape(username) + "\","
                    + "\"content\":\"" + escape(message) + "\"}";
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code makes the request complete. The body is ignored.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                getLogger().warning("Webhook failed: " + e.getMessage());
            }
        });
    }

    private static String escape(String s) {
        // Backslashes are escaped first so the ones added before quotes aren't doubled.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("mangokey.admin")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        // No arguments falls through to the help line, and subcommands match case-insensitively.
        switch (args.length > 0 ? args[0].toLowerCase() : "help") {
            case "now" -> runKeyAll(sender);
            case "next" -> {
                // For example, 125 seconds left shows "2m 5s". An overdue time shows 0.
                long left = Math.max(0, (nextRunMillis - System.currentTimeMillis()) / 1000);
                sender.sendMessage(ChatColor.GOLD + "Next keyall in " + (left / 60) + "m " + (left % 60) + "s.");
            }
            case "reload" -> {
                reloadConfig();
                // Rescheduling after a reload restarts the countdown.
                schedule();
                sender.sendMessage(ChatColor.GREEN + "MangoKey config reloaded.");
            }
            default -> sender.sendMessage(ChatColor.YELLOW + "/mangokey now | next | reload");
        }
        return true;
    }
}
