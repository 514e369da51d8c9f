// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
