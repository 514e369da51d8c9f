// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    boolean hasLore();
    List<String> getLore();
    void setLore(List<String> lore);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    boolean hasEnchant(Enchantment enchantment);
    void addItemFlags(ItemFlag... flags);
    ItemMeta clone();
}
