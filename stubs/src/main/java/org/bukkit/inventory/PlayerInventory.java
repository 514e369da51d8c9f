// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack getItemInMainHand();
}
