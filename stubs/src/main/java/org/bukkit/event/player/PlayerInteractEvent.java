// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent {
    private final Player player;
    private final ItemStack item;
    /**
     * A plain flag in this stub, while Bukkit's cancelling denies both block and item use.
     */
    private boolean cancelled;

    public PlayerInteractEvent(Player player, ItemStack item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
