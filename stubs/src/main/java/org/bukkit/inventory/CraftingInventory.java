// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

public interface CraftingInventory {
    ItemStack[] getMatrix();
    void setResult(ItemStack result);
}
