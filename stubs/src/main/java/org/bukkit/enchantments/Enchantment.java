// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.enchantments;

public enum Enchantment { UNBREAKING }
