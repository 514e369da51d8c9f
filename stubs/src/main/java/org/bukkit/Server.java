// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
    boolean addRecipe(Recipe recipe);
    Player getPlayer(String name);
    BanList getBanList(BanList.Type type);
    int broadcastMessage(String message);
}
