// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.event;

public interface Listener {
}
