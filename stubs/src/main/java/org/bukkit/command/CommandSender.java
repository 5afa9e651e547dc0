// Stand-in of the Bukkit server API for running Dbwoyfd here: whoever types a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
