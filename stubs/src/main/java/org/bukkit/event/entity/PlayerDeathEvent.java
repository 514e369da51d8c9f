// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's PlayerDeathEvent, this stub extends no event class and keeps no drops.
 */
public class PlayerDeathEvent {
    private final Player player;
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setDeathMessage(String deathMessage) {
        this.deathMessage = deathMessage;
    }
}
