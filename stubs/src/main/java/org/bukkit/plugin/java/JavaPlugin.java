// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** The stand-in's own: what the server hands the plugin before it enables it. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the file on the first call only; a missing file throws here, while Bukkit gives an
     * empty config with the jar's config.yml as defaults.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try (Reader in = Files.newBufferedReader(new File(dataFolder, "config.yml").toPath())) {
                Map<String, Object> values = new Yaml().load(in);
                config = new FileConfiguration(values == null ? Map.of() : values);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
