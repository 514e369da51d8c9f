/*
 * Runs a lifesteal game mode in which each player's maximum health, counted in hearts of two
 * health points, is won and lost through deaths, and players left with no hearts are banned until
 * someone revives them. Death events move hearts between victim and killer or drop them as custom
 * nether star items, and interaction events turn those items back into hearts. Commands let
 * players withdraw hearts as items, check heart counts, and unban players through a crafted Revive
 * Beacon or a permission. The four config values are read once at enable time and shared by every
 * handler, and the names in revivedPlayers carry a pending heart reset from the revive command to
 * the next join.
 */
package me.wd40.lsplugin.lsplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin main class and its only event listener, so onEnable registers this
 * same instance for events.
 */
public final class Lsplugin extends JavaPlugin implements Listener {

    /**
     * Upper heart limit for eating heart items and for direct PvP gains; defaults to 20 hearts (40
     * health).
     */
    private int maxHearts;
    /**
     * Hearts given on a player's first join; defaults to 10.
     */
    private int startingHearts;
    /**
     * Hearts set for a revived player on their next join, also printed into the Revive Beacon
     * lore; defaults to 3.
     */
    private int reviveHearts;
    /**
     * When true, non-PvP deaths also cost a heart and can eliminate; defaults to false.
     */
    private boolean dropHeartsOnNaturalDeath;
    // Names revived by /revive, set to reviveHearts when they next join.
    private final Set<String> revivedPlayers = new HashSet<>();

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        // Must run before registerRecipes, because createReviveBeacon writes reviveHearts into the
        // recipe result's lore at registration time.
        loadConfig();

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        // Register custom recipes
        registerRecipes();

        getLogger().info("Lifesteal SMP Plugin has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Lifesteal SMP Plugin has been disabled!");
    }

    private void loadConfig() {
        this.maxHearts = getConfig().getInt("max-hearts", 20);
        this.startingHearts = getConfig().getInt("starting-hearts", 10);
        this.reviveHearts = getConfig().getInt("revive-hearts", 3);
        this.dropHeartsOnNaturalDeath = getConfig().getBoolean("drop-hearts-on-natural-death", false);
    }

    /**
     * Registers two shaped recipes under this plugin's namespace, with result items built by the
     * same factory methods that the validators compare against.
     */
    private void registerRecipes() {
        NamespacedKey heartKey = new NamespacedKey(this, "heart_item");
        ShapedRecipe heartRecipe = new ShapedRecipe(heartKey, createHeartItem());
        heartRecipe.shape("DED", "ENE", "DED"); // D = Diamond, E = Emerald, N = Nether Star
        heartRecipe.setIngredient('D', Material.DIAMOND);
        heartRecipe.setIngredient('E', Material.EMERALD);
        heartRecipe.setIngredient('N', Material.NETHER_STAR);
        Bukkit.addRecipe(heartRecipe);

        NamespacedKey reviveKey = new NamespacedKey(this, "revive_beacon");
        ShapedRecipe reviveRecipe = new ShapedRecipe(reviveKey, createReviveBeacon());
        reviveRecipe.shape("HBH", "BEB", "HBH"); // H = heart items, B = beacon, E = enchanted golden apple
        // The recipe itself accepts any nether star here; onCraftCheck is what narrows these slots
        // to genuine heart items.
        reviveRecipe.setIngredient('H', Material.NETHER_STAR);
        reviveRecipe.setIngredient('B', Material.BEACON);
        reviveRecipe.setIngredient('E', Material.ENCHANTED_GOLDEN_APPLE);
        Bukkit.addRecipe(reviveRecipe);
    }

    // Prevent using regular nether stars in the Revive Beacon recipe
    @EventHandler
    public void onCraftCheck(PrepareItemCraftEvent event) {
        // getRecipe is null when the grid matches no recipe, so there is nothing to vet.
        ItemStack result = event.getRecipe() != null ? event.getRecipe().getResult() : null;
        if (result == null) return;
        if (result.getType() == Material.BEACON && result.hasItemMeta()) {
            ItemMeta meta = result.getItemMeta();
            // Identifies the Revive Beacon recipe by its result's display name, which must match
            // the string in createReviveBeacon.
            if (meta.hasDisplayName() && meta.getDisplayName().equals("§d§lRevive Beacon")) {
                // Verify all nether stars in the grid are valid custom hearts
                ItemStack[] matrix = event.getInventory().getMatrix();
                // Counts the nether stars that pass validation; any star that fails ends the scan
                // immediately with an empty result.
                int heartCount = 0;
                for (ItemStack item : matrix) {
                    if (item == null) continue;
                    if (item.getType() == Material.NETHER_STAR) {
                        if (!isValidHeartItem(item)) {
                            event.getInventory().setResult(new ItemStack(Material.AIR));
                            return;
                        }
                        heartCount++;
                    }
                }
                // Must have exactly 4 custom hearts (1 on each corner)
                if (heartCount != 4) {
                    // For example, four valid hearts plus an extra star in the centre gives 5, so
                    // the result is cleared to air.
                    event.getInventory().setResult(new ItemStack(Material.AIR));
                }
            }
        }
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, so the elimination death message set
     * here replaces theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Read before any change, so later branches compare the count the victim died with.
        int victimHearts = getPlayerHearts(victim);

        // A self-inflicted kill, where getKiller returns the victim, is treated like a non-PvP
        // death.
        if (killer != null && !killer.equals(victim)) {
            // Player was killed by another player
            handlePvPDeath(event, victim, killer, victimHearts);
            return;
        }

        // Death by other causes (animals, environment, natural Minecraft death, etc.)
        if (dropHeartsOnNaturalDeath && victimHearts > 1) {
            // Drop a heart item and remove a heart from the player
            victim.getWorld().dropItemNaturally(victim.getLocation(), createHeartItem());
            // For example, 5 hearts becomes 4 and one heart item drops where the victim died.
            setPlayerHearts(victim, victimHearts - 1);
            victim.sendMessage("§c§l-1 ❤ §7You died and lost a heart! You now have §c" + (victimHearts - 1) + " hearts§7.");
        }

        // If they hit 0 hearts, ban them
        if (dropHeartsOnNaturalDeath && victimHearts <= 1) { // check before decrement
            // With the option on, a victim holding 1 heart or fewer is banned and no heart item
            // drops; with it off, both branches are skipped and nothing changes.
            banPlayer(victim);
            event.setDeathMessage("§c" + victim.getName() + " §7has been eliminated from the server!");
        }
    }

    /**
     * A victim with 1 heart or fewer is eliminated and their heart drops as an item; otherwise one
     * heart moves from the victim to the killer, or drops as an item when the killer is full.
     */
    private void handlePvPDeath(PlayerDeathEvent event, Player victim, Player killer, int victimHearts) {
        // Victim loses 1 heart
        if (victimHearts <= 1) {
            // Victim will hit 0 hearts - ban them and drop custom heart
            banPlayer(victim);
            // The elimination path never changes the victim's max health before banning, so they
            // keep their last heart's attribute value until a revive resets it on join.
            event.setDeathMessage("§c" + victim.getName() + " §7has been eliminated from the server!");

            // Drop a custom heart item for the killer to pick up and use later
            ItemStack heartDrop = createHeartItem();
            victim.getWorld().dropItemNaturally(victim.getLocation(), heartDrop);

            // Notify killer of elimination
            killer.sendMessage("§a§lELIMINATED §7" + victim.getName() + "! A heart has been dropped!");
            return;
        }

        // Victim loses a heart
        setPlayerHearts(victim, victimHearts - 1);
        // The message and the new attribute both use victimHearts - 1, for example 7 hearts
        // becomes 6.
        victim.sendMessage("§c§l-1 ❤ §7You now have §c" + (victimHearts - 1) + " hearts§7!");

        // Killer gains a heart directly
        int killerHearts = getPlayerHearts(killer);
        // With maxHearts 20, a killer at 19 rises to 20, while a killer at 20 gets the heart
        // dropped at the victim's location instead.
        if (killerHearts < maxHearts) {
            setPlayerHearts(killer, killerHearts + 1);
            killer.sendMessage("§a§l+1 ❤ §7You now have §a" + (killerHearts + 1) + " hearts§7!");
        } else {
            // Killer at max hearts - drop a heart item instead
            ItemStack heartDrop = createHeartItem();
            victim.getWorld().dropItemNaturally(victim.getLocation(), heartDrop);
            killer.sendMessage("§e§lMAX HEARTS §7A heart has been dropped since you're at maximum hearts!");
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Set new players to starting heart count
        if (!player.hasPlayedBefore()) {
            // hasPlayedBefore is false only on a player's first join, so starting hearts are set
            // once.
            setPlayerHearts(player, startingHearts);
            player.sendMessage("§a§lWelcome to Lifesteal SMP!");
            player.sendMessage("§7You start with §c" + startingHearts + " hearts§7.");
            player.sendMessage("§7Kill players to steal their hearts!");
        } else if (revivedPlayers.remove(player.getName())) {
            setPlayerHearts(player, reviveHearts);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Items without meta cannot be hearts or beacons, so ordinary items leave the event
        // untouched.
        if (item == null || !item.hasItemMeta()) return;

        // Handle custom heart item consumption
        if (isValidHeartItem(item)) {
            // Cancelled before the max-hearts check, so a full player's heart item is neither
            // consumed nor used for its normal action.
            event.setCancelled(true);

            int currentHearts = getPlayerHearts(player);
            // For example, with maxHearts 20 a player at 20 keeps the item; at 19 one item is used
            // and they go to 20.
            if (currentHearts >= maxHearts) {
                player.sendMessage("§c§lERROR §7You already have maximum hearts!");
                return;
            }

            // Consume item and increase hearts
            item.setAmount(item.getAmount() - 1);
            setPlayerHearts(player, currentHearts + 1);
            player.sendMessage("§a§l+1 ❤ §7You now have §a" + (currentHearts + 1) + " hearts§7!");
            return;
        }

        // Handle Revive Beacon usage (when interacting while holding it)
        if (isValidReviveBeacon(item)) {
            // Cancelling stops the held beacon from being placed as a block, keeping the item for
            // /revive.
            event.setCancelled(true);
            player.sendMessage("§d§lREVIVE BEACON §7Right-click a banned player's name in chat or use §d/revive <player>");
            player.sendMessage("§7This item will be consumed when you revive someone.");
            player.sendMessage("§eFeature: Use §d/revive <player> §ewhile holding this beacon!");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each command needs a Player because it reads the sender's hearts, inventory or held
        // item.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // /withdraw [amount] command
        if (command.getName().equalsIgnoreCase("withdraw")) {
            // Without an argument, one heart is withdrawn; zero, negative and non-numeric
            // arguments are rejected before any heart changes.
            int amount = 1;
            if (args.length > 0) {
                try {
                    amount = Integer.parseInt(args[0]);
                    if (amount <= 0) {
                        player.sendMessage("§c§lERROR §7Amount must be greater than 0!");
                        return true;
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§c§lERROR §7Invalid number! Usage: /withdraw [amount]");
                    return true;
                }
            }

            int currentHearts = getPlayerHearts(player);
            // Any amount that would leave fewer than 1 heart is refused, including very large
            // values; for example, 10 hearts allows /withdraw 9 but not /withdraw 10.
            int heartsAfterWithdraw = currentHearts - amount;

            // Prevent player from dropping below 1 heart
            if (heartsAfterWithdraw < 1) {
                player.sendMessage("§c§lERROR §7You cannot withdraw that many hearts! You must keep at least 1 heart.");
                player.sendMessage("§7You have §c" + currentHearts + " hearts§7, you can withdraw up to §a" + (currentHearts - 1) + " hearts§7.");
                return true;
            }

            // Hearts are removed before the items are handed out, so the item stack never exists
            // without the matching loss.
            setPlayerHearts(player, heartsAfterWithdraw);

            // Give heart items to player
            ItemStack heartItem = createHeartItem();
            heartItem.setAmount(amount);
            // addItem returns the items that did not fit, and these are dropped at the player's
            // feet so none of the withdrawn hearts are lost.
            for (ItemStack left : player.getInventory().addItem(heartItem).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), left);
            }

            player.sendMessage("§a§lWITHDRAWN §7You withdrew §c" + amount + " heart(s)§7! You now have §c" + heartsAfterWithdraw + " hearts§7.");
            return true;
        }

        // /hearts [player] command
        if (command.getName().equalsIgnoreCase("hearts")) {
            if (args.length == 0) {
                int hearts = getPlayerHearts(player);
                player.sendMessage("§7You have §c" + hearts + " hearts§7.");
            } else {
                // Only online players are looked up, so banned or offline players cannot be
                // checked.
                Player target = Bukkit.getPlayer(args[0]);
                if (target == null) {
                    player.sendMessage("§cPlayer not found or not online!");
                    return true;
                }
                int hearts = getPlayerHearts(target);
                player.sendMessage("§7" + target.getName() + " has §c" + hearts + " hearts§7.");
            }
            return true;
        }

        // /revive command
        if (command.getName().equalsIgnoreCase("revive")) {
            if (args.length == 0) {
                player.sendMessage("§cUsage: /revive <player>");
                return true;
            }

            String targetName = args[0];

            // Check if player has a Revive Beacon in hand OR admin permission
            ItemStack heldItem = player.getInventory().getItemInMainHand();
            // Only the main hand is checked, so a beacon held in the off hand does not count.
            boolean hasBeacon = isValidReviveBeacon(heldItem);
            boolean hasPermission = player.hasPermission("lifesteal.revive");

            // Having the permission alone is enough; when the player also holds a beacon, the
            // beacon is still consumed below.
            if (!hasBeacon && !hasPermission) {
                player.sendMessage("§c§lERROR §7You need a §d§lRevive Beacon §cor admin permission to revive players!");
                return true;
            }

            // Check if player is banned
            BanList banList = Bukkit.getBanList(org.bukkit.BanList.Type.NAME);
            // Checked against the name ban list, the same list banPlayer writes to.
            if (!banList.isBanned(targetName)) {
                player.sendMessage("§c§lERROR §7" + targetName + " is not banned!");
                return true;
            }

            // Unban the player
            banList.pardon(targetName);
            // Records the name so onPlayerJoin sets reviveHearts on the player's next join; the
            // set is held only in this field.
            revivedPlayers.add(targetName);

            // If using beacon, consume it
            if (hasBeacon) {
                // Reduces the held stack by one, since heldItem refers to the item in the main
                // hand.
                heldItem.setAmount(heldItem.getAmount() - 1);
                player.sendMessage("§d§lREVIVE BEACON USED!");
            }

            player.sendMessage("§a§lREVIVED §7" + targetName + " has been unbanned and can rejoin with §c" + reviveHearts + " hearts§7!");

            // Broadcast revival
            Bukkit.broadcastMessage("§d§l⚡ REVIVAL §r§7" + targetName + " has been revived by " + player.getName() + "!");
            return true;
        }

        // Returning false for a command not handled above makes Bukkit show that command's usage
        // message.
        return false;
    }

    // Utility methods
    private int getPlayerHearts(Player player) {
        // Derives hearts from the current max health value, including any modifiers, rounding
        // down; for example, 21 health gives 10 hearts.
        double maxHealth = player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue();
        return (int) (maxHealth / 2);
    }

    private void setPlayerHearts(Player player, int hearts) {
        // Writes the base value, so hearts 6 sets base max health to 12.0.
        double newMaxHealth = hearts * 2.0;
        player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).setBaseValue(newMaxHealth);
        // Lowers current health when it exceeds the new maximum, for example from 20 down to 12
        // after dropping to 6 hearts.
        if (player.getHealth() > newMaxHealth) {
            player.setHealth(newMaxHealth);
        }
    }

    private void banPlayer(Player player) {
        BanList banList = Bukkit.getBanList(org.bukkit.BanList.Type.NAME);
        // A null expiry makes this a permanent name ban, which lasts until /revive pardons the
        // name.
        banList.addBan(player.getName(), "§cYou ran out of hearts! Get a friend to revive you.", (Date) null, "LifeSteal SMP");
        // The kick follows the ban, so the player cannot rejoin until they are pardoned.
        player.kickPlayer("§c§lELIMINATED\n\n§7You have run out of hearts!\n§7Ask a friend to revive you with a §d§lRevive Beacon§7!");
    }

    /**
     * Each value set here (name, four lore lines, Unbreaking) is checked exactly by
     * isValidHeartItem, so any change here must be mirrored there or existing and new hearts will
     * stop being recognized.
     */
    private ItemStack createHeartItem() {
        ItemStack heart = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = heart.getItemMeta();

        // Using section sign (§) for Minecraft color codes
        meta.setDisplayName("§c❤ Heart");
        List<String> lore = new ArrayList<>();
        lore.add("§7Right-click to consume");
        lore.add("§7and gain §c+1 heart§7!");
        lore.add("");
        lore.add("§c§lLIFESTEAL SMP");
        meta.setLore(lore);

        // Add enchantment glow using hidden enchant
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        // The enchant is kept only for its glow, and this flag hides its tooltip line.
        meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);

        heart.setItemMeta(meta);
        return heart;
    }

    /**
     * Builds the beacon whose name onCraftCheck and isValidReviveBeacon look for and whose eight
     * lore lines match the size check there.
     */
    private ItemStack createReviveBeacon() {
        ItemStack beacon = new ItemStack(Material.BEACON);
        ItemMeta meta = beacon.getItemMeta();

        meta.setDisplayName("§d§lRevive Beacon");
        List<String> lore = new ArrayList<>();
        lore.add("§7Use §d/revive <player> §7while");
        lore.add("§7holding this beacon to bring");
        lore.add("§7back an eliminated player!");
        lore.add("");
        lore.add("§7Revived players return with");
        // The number is captured when the item is built, so beacons made before a config change
        // still show the old value while revives use the current reviveHearts.
        lore.add("§c" + reviveHearts + " hearts§7.");
        lore.add("");
        lore.add("§d§lLIFESTEAL SMP");
        meta.setLore(lore);

        // Add enchantment glow
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);

        beacon.setItemMeta(meta);
        return beacon;
    }

    /**
     * Accepts only an exact copy of createHeartItem's output: nether star type, display name, all
     * four lore lines in order and the Unbreaking enchant.
     */
    private boolean isValidHeartItem(ItemStack item) {
        if (item == null || item.getType() != Material.NETHER_STAR) return false;
        if (!item.hasItemMeta()) return false;

        ItemMeta meta = item.getItemMeta();
        if (!meta.hasDisplayName() || !meta.getDisplayName().equals("§c❤ Heart")) return false;
        if (!meta.hasLore()) return false;

        List<String> lore = meta.getLore();
        // Rejects an item with any number of lore lines other than four before they are compared
        // one by one.
        if (lore.size() != 4) return false;

        // Verify exact lore lines
        if (!lore.get(0).equals("§7Right-click to consume")) return false;
        if (!lore.get(1).equals("§7and gain §c+1 heart§7!")) return false;
        if (!lore.get(2).equals("")) return false;
        if (!lore.get(3).equals("§c§lLIFESTEAL SMP")) return false;

        // Verify it has the glow enchantment
        if (!meta.hasEnchant(Enchantment.UNBREAKING)) return false;

        return true;
    }

    /**
     * Unlike the heart check, this compares only the type, name, lore line count and enchant, so
     * the lore text itself, including the heart number, can differ.
     */
    private boolean isValidReviveBeacon(ItemStack item) {
        if (item == null || item.getType() != Material.BEACON) return false;
        if (!item.hasItemMeta()) return false;

        ItemMeta meta = item.getItemMeta();
        if (!meta.hasDisplayName() || !meta.getDisplayName().equals("§d§lRevive Beacon")) return false;
        if (!meta.hasLore()) return false;

        List<String> lore = meta.getLore();
        // Eight lines matches the lore list built in createReviveBeacon.
        if (lore.size() != 8) return false;

        // Verify it has the glow enchantment
        if (!meta.hasEnchant(Enchantment.UNBREAKING)) return false;

        return true;
    }
}
