// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public final class Bukkit {
    private static Server server;

    /**
     * Unlike Bukkit, which refuses a second server, this stub replaces it.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.addRecipe(recipe);
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static BanList getBanList(BanList.Type type) {
        return server.getBanList(type);
    }

    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }
}
