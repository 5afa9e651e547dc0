/*
 * On enable, adds missing default values to an existing config.yml, then binds the eight marker
 * commands to Safehouse handlers.
 */
package mc.f4ngdev.Dbwoyfd;

import mc.f4ngdev.Dbwoyfd.Utilities.BigRedButton;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {

        BigRedButton brb = new BigRedButton(this);
        brb.runConfigDefaultsTransferProcess();
        brb.registerDbwoyfdCommandsWithServer();


    }

}
