// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
    String getName();
    Player getKiller();
    World getWorld();
    Location getLocation();
    boolean hasPlayedBefore();
    PlayerInventory getInventory();
    boolean hasPermission(String name);
    AttributeInstance getAttribute(Attribute attribute);
    double getHealth();
    void setHealth(double health);
    void kickPlayer(String message);
}
