// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
    RED, GREEN, GOLD, YELLOW;

    @Override
    public String toString() { return "\u00A7" + "ca6e".charAt(ordinal()); }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll("\\Q" + alt + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
    }
}
