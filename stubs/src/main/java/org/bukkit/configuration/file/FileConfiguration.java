// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public int getInt(String path, int def) {
        // Only top-level keys; Bukkit also resolves dotted nested paths.
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
