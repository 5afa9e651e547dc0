// Stand-in of the Bukkit server API for running Dbwoyfd here: a player on the console server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final PrintStream out;
    private Location location;

    public Player(String name, UUID uniqueId, Location location, PrintStream out) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns void and prints a line here, while Bukkit's teleport returns a boolean and prints
     * nothing.
     */
    public void teleport(Location location) {
        this.location = location;
        out.println("* " + name + " teleported to " + location.getWorld().getName() + " " + location.getX() + " "
                + location.getY() + " " + location.getZ() + " (yaw " + location.getYaw() + ", pitch "
                + location.getPitch() + ")");
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
