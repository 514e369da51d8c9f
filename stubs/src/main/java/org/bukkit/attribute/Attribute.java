// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
