/*
 * Runs the plugin's startup steps: adding default config values to an existing config.yml, then
 * binding each marker command name to its own Safehouse executor.
 */
package mc.f4ngdev.Dbwoyfd.Utilities;

import java.io.File;

import mc.f4ngdev.Dbwoyfd.Main;
import mc.f4ngdev.Dbwoyfd.Mechanics.Safehouse;

public class BigRedButton {

    static Main fork;
    public BigRedButton(Main main) {
        fork = main;
    }

    /**
     * Acts only when config.yml already exists in the data folder. copyDefaults(true) makes
     * saveConfig write any default keys the file lacks, and reloadConfig then rereads the result.
     * With no file, nothing is written here.
     */
    public void runConfigDefaultsTransferProcess() {

        fork.getLogger().info("Loading Dbwoyfd Configuration...");
        File config = new File(fork.getDataFolder(), "config.yml");
        if (config.exists()) {
            fork.getLogger().info("Copying default values...");
            fork.getConfig().options().copyDefaults(true);
            fork.saveConfig();
            fork.reloadConfig();
            fork.getLogger().info("Dbwoyfd Configuration Complete!");
        }
    }

    public void registerDbwoyfdCommandsWithServer() {

        fork.getLogger().info("Registering Dbwoyfd Command List...");
        // Each of the eight names must be declared in plugin.yml, since getCommand returns null
        // for an unknown name; each gets a separate Safehouse, and all of them share the same
        // static plugin reference.
        fork.getCommand("setmarker").setExecutor(new Safehouse(fork));
        fork.getCommand("dbsm").setExecutor(new Safehouse(fork));
        fork.getCommand("mapmarkers").setExecutor(new Safehouse(fork));
        fork.getCommand("dbmm").setExecutor(new Safehouse(fork));
        fork.getCommand("fasttravel").setExecutor(new Safehouse(fork));
        fork.getCommand("dbft").setExecutor(new Safehouse(fork));
        fork.getCommand("removemarker").setExecutor(new Safehouse(fork));
        fork.getCommand("dbrm").setExecutor(new Safehouse(fork));
        fork.getLogger().info("Dbwoyfd Command List Registered Successfully!");
    }
}
