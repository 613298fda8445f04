/*
 * Drives MangoKeyPlugin through the stub server with no real Minecraft server. Each test calls
 * start, which writes (or leaves out) target/config.yml, puts Op (an op) and Bob (not an op)
 * online, and enables the plugin. After each test, stop disables the plugin and clears the static
 * Bukkit lists. Commands go through run, which returns the last chat line the sender received,
 * while Bukkit.dispatched shows which console commands the plugin issued.
 */
package app.solvevo.key;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Test;

public class MangoKeyPluginTest {
    private final MangoKeyPlugin plugin = new MangoKeyPlugin();
    private final File config = new File("target/config.yml");
    private final Player op = new Player("Op", true), bob = new Player("Bob", false);

    private void start(String yaml) throws Exception {
        plugin.dataFolder = config.getParentFile();
        // The file is deleted first so that start(null) finds no config.yml left over from an
        // earlier test.
        config.delete();
        if (yaml != null) Files.writeString(config.toPath(), yaml);
        Bukkit.players.addAll(List.of(op, bob));
        plugin.onEnable();
    }

    private String run(Player sender, String... args) {
        plugin.onCommand(sender, null, "mangokey", args);
        // This assumes the command sent the sender at least one message; with none, index -1
        // throws IndexOutOfBoundsException.
        return sender.messages.get(sender.messages.size() - 1);
    }

    @After
    public void stop() {
        plugin.onDisable();
        // The Bukkit lists are static, so without clearing them, players and dispatched lines
        // would carry over into the next test.
        Bukkit.players.clear();
        Bukkit.dispatched.clear();
    }

    @Test
    public void now() throws Exception {
        start(null);
        // Bob is not an op, and the stub's permission check answers with the op flag alone, so the
        // plugin refuses him.
        assertEquals("\u00A7cNo permission.", run(bob, "now"));
        run(op, "now");
        // One dispatched line per player, in the order the players were added to Bukkit.players:
        // Op, then Bob.
        assertEquals(List.of("crate key give Op vote 1", "crate key give Bob vote 1"), Bukkit.dispatched);
        assertEquals(List.of("\u00A76KeyAll! \u00A7e2 players got a key.", "\u00A7aKeyAll done for 2 player(s)."), op.messages);
    }

    @Test
    public void tooFewPlayers() throws Exception {
        start("min-players: 3\ncommands: [x]");
        plugin.runKeyAll(null);
        assertEquals(List.of(), Bukkit.dispatched);
    }

    @Test(timeout = 12_000)
    public void timerNextReloadAndUsage() throws Exception {
        start("run-on-start: true\ninterval-minutes: 0\ncommands: [x]");
        // With run-on-start, next reports a wait of 9 or 10 seconds right after enabling; the
        // alternation allows for the clock crossing a second boundary.
        assertTrue(run(op, "next").matches(".* 0m (9|10)s."));
        // The timer sets the next run after the keyall, so wait for it.
        while (!run(op, "next").matches(".* (0m 59|1m 0)s.")) Thread.sleep(50);
        Files.writeString(config.toPath(), "interval-minutes: 5");
        run(op, "reload");
        assertTrue(run(op, "next").matches(".* (4m 59|5m 0)s."));
        // With no arguments, the reply ends with the usage line listing the three subcommands.
        assertTrue(run(op).endsWith("/mangokey now | next | reload"));
    }

    @Test(timeout = 5_000)
    public void webhook() throws Exception {
        CompletableFuture<String> body = new CompletableFuture<>();
        // Port 0 lets the operating system pick a free port, which is read back below to build the
        // webhook url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body.complete(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        start("webhook: {enabled: true, username: Hook, message: '\"%count%\" %players%', url: 'http://127.0.0.1:"
            + server.getAddress().getPort() + "'}");
        run(op, "now");
        // body.get() blocks until the server receives the post; the test timeout bounds the wait.
        // Here %count% became 2 and %players% became "Op, Bob", with the quotes JSON-escaped.
        assertEquals("{\"username\":\"Hook\",\"content\":\"\\\"2\\\" Op, Bob\"}", body.get());
        server.stop(1);
    }
}
