// Stand-in of the Bukkit server API for running Dbwoyfd here: what runs a command.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
