// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

public interface BanEntry {
    String getReason();
}
