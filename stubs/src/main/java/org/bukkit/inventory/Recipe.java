// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
