// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] shape;

    /**
     * Ignores the key, which Bukkit keeps.
     */
    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.result = new ItemStack(result);
    }

    /**
     * Rows go unchecked; Bukkit rejects more than three.
     */
    public ShapedRecipe shape(String... shape) {
        this.shape = shape;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    @Override
    public ItemStack getResult() {
        return new ItemStack(result);
    }

    // The stand-in's own, for its server.
    public boolean matches(ItemStack[] matrix) {
        for (int i = 0; i < 9; i++) {
            Material wanted = ingredients.get(shape[i / 3].charAt(i % 3));
            if (wanted != (matrix[i] == null ? null : matrix[i].getType())) return false;
        }
        return true;
    }
}
