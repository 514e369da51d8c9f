// Stand-in of a Bukkit server's player, not a real one: a name, max health, health and an inventory.
package standin;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player, PlayerInventory, AttributeInstance {
    private final StandInServer server;
    private final String name;
    static final int SLOTS = 36;
    private final ItemStack[] slots = new ItemStack[SLOTS];
    int held;
    boolean online, playedBefore, op;
    Player killer;
    private double maxHealth = 20;
    private double health = 20;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    ItemStack slot(int index) {
        return slots[index] != null && slots[index].getAmount() > 0 ? slots[index] : null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.say(name + " <- " + message);
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public World getWorld() {
        return server;
    }

    @Override
    public Location getLocation() {
        return new Location(name);
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    /**
     * Any permission follows op alone; Bukkit also honors set permissions and declared defaults.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return this;
    }

    @Override
    public double getValue() {
        return maxHealth;
    }

    @Override
    public void setBaseValue(double value) {
        maxHealth = value;
    }

    @Override
    public double getHealth() {
        return health;
    }

    /**
     * Takes any value; Bukkit throws outside 0 to max health.
     */
    @Override
    public void setHealth(double health) {
        this.health = health;
    }

    @Override
    public void kickPlayer(String message) {
        online = false;
        server.say(name + " kicked: " + message);
    }

    /**
     * Each item fills the first empty slot whole; Bukkit tops up matching stacks first.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slot(free) != null) free++;
            if (free < slots.length) slots[free] = items[i];
            else left.put(i, items[i]);
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slot(held) != null ? slot(held) : new ItemStack(Material.AIR);
    }
}
