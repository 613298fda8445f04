// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;

public class FileConfiguration {
    private final Object root;

    public FileConfiguration(Object root) { this.root = root; }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }

    /**
     * Only Integer or Long count here, and getString takes only String; Bukkit converts any Number
     * and any non-null value.
     */
    public long getLong(String path, long def) { return get(path) instanceof Integer value ? value : get(path) instanceof Long value ? value : def; }
    public int getInt(String path, int def) { return get(path) instanceof Integer value ? value : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public String getString(String path, String def) { return get(path) instanceof String value ? value : def; }
    public List<String> getStringList(String path) { return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
}
