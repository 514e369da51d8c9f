package me.wd40.lsplugin.lsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class LspluginTest {
    @TempDir
    File plugins;
    StandInServer server = new StandInServer();

    void start(String... config) throws Exception {
        if (config.length > 0) {
            new File(plugins, "Lsplugin").mkdirs();
            Files.writeString(new File(plugins, "Lsplugin/config.yml").toPath(), String.join("\n", config));
        }
        server.load(getClass().getClassLoader(), plugins);
    }

    void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    /**
     * Order is not checked: each text only has to be part of some line said so far, and it names
     * itself in the failure.
     */
    void said(String... texts) {
        for (String text : texts) assertTrue(server.out.stream().anyMatch(line -> line.contains(text)), text);
    }

    void saysNothing(String line) {
        server.out.clear();
        run(line);
        assertEquals(List.of(), server.out);
    }

    void hearts(String name, int hearts) {
        run(name + " /hearts");
        assertEquals(name + " <- You have " + hearts + " hearts.", server.out.get(server.out.size() - 1));
    }

    @Test
    void enableReadsSettings() throws Exception {
        start("starting-hearts: 5");
        run("join Bob");
        server.stop();
        said("[Lsplugin] Lifesteal SMP Plugin has been enabled!", "[Lsplugin] Lifesteal SMP Plugin has been disabled!");
        hearts("Bob", 5);
    }

    @Test
    void firstJoinOnly() throws Exception {
        start();
        run("join Bob", "Bob /withdraw", "quit Bob", "join Bob");
        said("Bob <- Welcome to Lifesteal SMP!", "Bob <- You start with 10 hearts.", "Bob <- Kill players");
        assertEquals(1, server.out.stream().filter(line -> line.contains("Welcome")).count());
        hearts("Bob", 9);
    }

    @Test
    void killByPlayer() throws Exception {
        start("max-hearts: 11");
        // With max 11, the first kill takes Bob to 9 and Alice to 11; at the second Alice is full,
        // so a star is expected at Bob; withdrawing 7 of 8 leaves 1 for the final kill.
        run("join Alice", "join Bob", "kill Bob Alice", "kill Bob Alice", "Bob /withdraw 7", "kill Bob Alice", "join Bob");
        said("Bob <- -1 ❤ You now have 9 hearts!", "Alice <- +1 ❤ You now have 11 hearts!", "dropped at Bob: NETHER_STAR x1",
                "Alice <- MAX HEARTS", "Bob banned by LifeSteal SMP", "Bob kicked", "Bob has been eliminated",
                "Alice <- ELIMINATED Bob!", "Bob refused");
    }

    @Test
    void otherDeathWithDrops() throws Exception {
        start("drop-hearts-on-natural-death: true");
        // Bob killing himself is expected to count as a death without a player killer, 10 to 9
        // plus a drop; withdrawing 8 leaves 1 for the last death.
        run("join Bob", "kill Bob Bob", "Bob /withdraw 8", "kill Bob");
        said("dropped at Bob", "Bob <- -1 ❤ You died and lost a heart! You now have 9 hearts.", "Bob kicked", "Bob has been eliminated");
    }

    @Test
    void otherDeathWithoutDrops() throws Exception {
        start();
        run("join Bob", "Bob /withdraw 9", "kill Bob");
        hearts("Bob", 1);
    }

    @Test
    void heartItem() throws Exception {
        start("max-hearts: 9");
        // Two stars sit in the held slot 0 at 8 hearts: the first use reaches 9, the second is
        // refused and leaves one; a plain NETHER_STAR held from slot 1 must be ignored.
        run("join Bob", "Bob /withdraw 2", "use Bob", "use Bob", "inv Bob", "give Bob NETHER_STAR", "hold Bob 1");
        said("Bob <- +1 ❤ You now have 9 hearts!", "Bob's click was cancelled", "Bob <- ERROR You already have maximum hearts!",
                "Bob 0 (hand): NETHER_STAR x1");
        saysNothing("use Bob");
    }

    void craftBeacon(String name) {
        // Needs an empty inventory so that stars land in slot 0, beacons in 1 and the apple in 2:
        // stars in the corners, beacons on the edges, the apple in the middle.
        run(name + " /withdraw 4", "give " + name + " BEACON 4", "give " + name + " ENCHANTED_GOLDEN_APPLE",
                "craft " + name + " 0 1 0 1 2 1 0 1 0");
    }

    @Test
    void reviveBeacon() throws Exception {
        start();
        run("join Bob");
        craftBeacon("Bob");
        // The craft used all of slot 0, so the beacon lands in that held slot.
        run("use Bob");
        said("Bob crafted BEACON x1 \"Revive Beacon\"", "Bob <- REVIVE BEACON", "Bob <- Feature:", "Bob's click was cancelled");
    }

    @Test
    void withdraw() throws Exception {
        start();
        run("join Bob", "Bob /withdraw 3", "inv Bob", "Bob /withdraw x", "Bob /withdraw 0", "Bob /withdraw 10", "/withdraw");
        // Slot 0 holds the stars and these 35 beacons fill slots 1 to 35, so the next star cannot
        // fit and must drop: 7 - 1 = 6 hearts.
        for (int i = 1; i < 36; i++) run("give Bob BEACON");
        run("Bob /withdraw");
        said("Bob <- WITHDRAWN You withdrew 3 heart(s)! You now have 7 hearts.", "Bob 0 (hand): NETHER_STAR x3",
                "Bob <- ERROR Invalid number!", "Bob <- ERROR Amount must be greater than 0!",
                "Bob <- ERROR You cannot withdraw", "console <- This command can only be used by players!",
                "dropped at Bob: NETHER_STAR x1");
        hearts("Bob", 6);
    }

    @Test
    void heartsOfOthers() throws Exception {
        start();
        run("join Alice", "join Bob", "Alice /withdraw", "Bob /hearts Alice", "Bob /hearts Carol");
        said("Bob <- Alice has 9 hearts.", "Bob <- Player not found");
    }

    @Test
    void reviveWithBeacon() throws Exception {
        start();
        run("join Alice", "join Bob", "Bob /withdraw 9", "kill Bob Alice");
        craftBeacon("Alice");
        run("Alice /revive Bob", "join Bob", "Bob /withdraw", "quit Bob", "join Bob");
        said("Alice <- REVIVE BEACON USED!", "Alice <- REVIVED Bob has been unbanned and can rejoin with 3 hearts!",
                "[broadcast] ⚡ REVIVAL Bob has been revived by Alice!");
        saysNothing("inv Alice");
        hearts("Bob", 2);
    }

    @Test
    void reviveNeedsANameABeaconOrPermissionAndABan() throws Exception {
        start("revive-hearts: 5");
        run("join Alice", "join Bob", "Bob /withdraw 9", "kill Bob Alice", "Alice /revive", "Alice /revive Bob",
                "op Alice", "Alice /revive Carol", "Alice /revive Bob", "join Bob");
        said("Alice <- Usage: /revive <player>", "Alice <- ERROR You need", "Alice <- ERROR Carol is not banned!");
        hearts("Bob", 5);
    }

    @Test
    void craftingChecksTheCorners() throws Exception {
        start();
        // The first craft empties slots 0 and 1 but leaves one plain star in slot 2; the heart
        // goes to slot 0 and the withdrawn stars to slot 1, so the second grid mixes one plain
        // star with heart stars and must craft nothing.
        run("join Bob", "give Bob DIAMOND 4", "give Bob EMERALD 4", "give Bob NETHER_STAR 2", "craft Bob 0 1 0 1 2 1 0 1 0",
                "Bob /withdraw 3", "give Bob BEACON 4", "give Bob ENCHANTED_GOLDEN_APPLE", "craft Bob 2 3 1 3 4 3 1 3 1");
        said("Bob crafted NETHER_STAR x1 \"❤ Heart\"", "Bob crafted nothing");
    }
}
