// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
