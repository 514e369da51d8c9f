// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent {
    private final CraftingInventory inventory;
    private final Recipe recipe;

    public PrepareItemCraftEvent(CraftingInventory inventory, Recipe recipe) {
        this.inventory = inventory;
        this.recipe = recipe;
    }

    /**
     * Returns the recipe passed to the constructor, where Bukkit's event reads it from the
     * crafting inventory.
     */
    public Recipe getRecipe() {
        return recipe;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
