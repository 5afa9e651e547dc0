// Stand-in of the Bukkit server API for running Dbwoyfd here: the plug-in's base class, with
// config.yml in its data folder and the bundled config.yml as the defaults.
package org.bukkit.plugin.java;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private Map<String, Command> commands;
    private Logger logger;
    private YamlConfiguration config;

    /** The server hands these on before it calls onEnable. */
    public final void init(Server server, String name, File dataFolder, Map<String, Command> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Null for a name that plugin.yml does not declare. */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** An absent config.yml reads as an empty one. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try (Reader reader = file.exists() ? new FileReader(file, UTF_8) : new StringReader("");
                InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            config = YamlConfiguration.load(reader);
            if (bundled != null) {
                config.setDefaults(YamlConfiguration.load(new InputStreamReader(bundled, UTF_8)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        dataFolder.mkdirs();
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
