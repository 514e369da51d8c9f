// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type);
        amount = stack.amount;
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Gives fresh meta even for AIR, where Bukkit gives null.
     */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : new Meta();
    }

    /**
     * Always accepts the meta; Bukkit returns false for meta that doesn't fit the material.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    private static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;
        private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }

        @Override
        public List<String> getLore() {
            return lore;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        /**
         * The level-restriction argument is ignored; Bukkit rejects out-of-range levels unless it
         * is true.
         */
        @Override
        public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            return !Objects.equals(enchants.put(enchantment, level), level);
        }

        @Override
        public boolean hasEnchant(Enchantment enchantment) {
            return enchants.containsKey(enchantment);
        }

        @Override
        public void addItemFlags(ItemFlag... flags) {
            // Flags only change how an item is shown, and the stand-in shows no item.
        }

        @Override
        public Meta clone() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.setLore(lore);
            copy.enchants.putAll(enchants);
            return copy;
        }
    }
}
