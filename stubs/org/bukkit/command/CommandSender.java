// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandSender {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String name;
    private final boolean op;

    public CommandSender(String name, boolean op) { this.name = name; this.op = op; }

    public String getName() { return name; }
    /**
     * The node is ignored; Bukkit checks the node's definition and attachments.
     */
    public boolean hasPermission(String node) { return op; }
    public void sendMessage(String text) { messages.add(text); System.out.println("[" + name + "] " + text); }
}
