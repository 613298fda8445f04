// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.scheduler;

import java.util.concurrent.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    // Plays the server's main thread; a tick is 50 ms.
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
        ScheduledFuture<?> future = main.scheduleAtFixedRate(task, delayTicks * 50, periodTicks * 50, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { new Thread(task).start(); }
}
