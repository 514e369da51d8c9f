// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
