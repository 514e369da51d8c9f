// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

public enum Material { AIR, BEACON, DIAMOND, EMERALD, ENCHANTED_GOLDEN_APPLE, NETHER_STAR }
