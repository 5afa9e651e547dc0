/*
 * Handles four player commands, each under a long name and a short alias, that save, list,
 * teleport to and delete named locations kept in the plugin config under
 * player-markers.<uuid>.<name>. onCommand picks the branch from the label the sender typed, so
 * each registered name must match one of the compared strings. Each marker stores a world name, X,
 * Y, Z, pitch and yaw, and setting or removing one writes through to config.yml with saveConfig
 * followed by reloadConfig. Most replies come from config message keys, prefixed with the prefix
 * value and passed through '&' color-code translation.
 */
package mc.f4ngdev.Dbwoyfd.Mechanics;

import java.util.ArrayList;
import java.util.List;

import mc.f4ngdev.Dbwoyfd.Main;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Safehouse implements CommandExecutor {

    /**
     * Static, so all Safehouse instances share it; each constructor call replaces it with the
     * plugin passed in, which is the same Main for every instance that BigRedButton creates.
     */
    static Main fork;
    public Safehouse(Main main) {
        fork = main;
    }

    /**
     * A marker name becomes one segment of a config path, so it must be non-empty and free of the
     * config's path separator; with the default '.' separator, a name like "a.b" would nest a
     * section b under a instead of naming one marker.
     */
    private static boolean isMarkerName(String name) {
        return !name.isEmpty() && name.indexOf(fork.getConfig().options().pathSeparator()) < 0;
    }

    /**
     * Dispatches on lbl, the command name or alias the sender typed, compared case-insensitively;
     * most rejections send a configured error and return false, which makes Bukkit also send the
     * command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {

        // Set marker: requires a player, exactly one valid name, a name not already in use, and
        // room under max-player-markers before it stores the player's current position.
        if (lbl.equalsIgnoreCase("setmarker") || lbl.equalsIgnoreCase("dbsm")) {
            if (!(sender instanceof Player p)) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.server.errors.not-a-player")));
                return false;
            }
            // Zero arguments and a multi-word name both get the same missing-name message that an
            // invalid name gets below.
            if (args.length != 1) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.game.errors.marker-name-missing")));
                return false;
            }

            String markerName = args[0];
            if (!isMarkerName(markerName)) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.game.errors.marker-name-missing")));
                return false;
            }

            // A player without any markers yet has no section; treat that as an empty list
            List<String> currentMarkers = new ArrayList<>();
            if (fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString()) != null) {
                currentMarkers.addAll(
                        fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString())
                                .getKeys(false));
            }
            Integer currentMarkersCount = currentMarkers.size();

            // Matching is case-sensitive, so "Home" and "home" can exist side by side as two
            // markers.
            if (currentMarkers.contains(markerName)) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.game.errors.marker-name-exists")));
                return false;
            }

            // The limit applies only once a player has a marker, so the first one is always
            // allowed. With max-player-markers 3, a player holding 3 is refused and one holding 2
            // may add a third. With a max of 0 or below, exactly one marker can still be set.
            if (currentMarkersCount != 0 && currentMarkersCount >= fork.getConfig().getInt("max-player-markers")) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.game.errors.max-markers-reached")));
                return false;
            }

            Location newMarker = p.getLocation();
            // The trailing separator makes each key below read
            // player-markers.<uuid>.<name>.<field>.
            String markerPath = "player-markers." + p.getUniqueId().toString() + "." ;

            // The world is stored by name, so fast travel later looks up a world loaded under that
            // same name.
            fork.getConfig().set(markerPath + markerName + ".world", newMarker.getWorld().getName());
            fork.getConfig().set(markerPath + markerName + ".X", newMarker.getX());
            fork.getConfig().set(markerPath + markerName + ".Y", newMarker.getY());
            fork.getConfig().set(markerPath + markerName + ".Z", newMarker.getZ());
            // Pitch and yaw are floats, stored as their own keys next to the double coordinates.
            fork.getConfig().set(markerPath + markerName + ".pitch", newMarker.getPitch());
            fork.getConfig().set(markerPath + markerName + ".yaw", newMarker.getYaw());
            // saveConfig writes the in-memory config to config.yml and reloadConfig reads it back,
            // so the file and the in-memory copy hold the same markers afterwards.
            fork.saveConfig();
            fork.reloadConfig();

            // WordUtils.capitalize upper-cases the first letter of each word and leaves the rest
            // unchanged, so "myBase" is shown as "MyBase" while the stored key stays "myBase".
            p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    fork.getConfig().getString("prefix") +
                            fork.getConfig().getString("messages.game.success.marker-set")
                            .replace("{LOCATION}", WordUtils.capitalize(markerName))));

            return true;
        }

        // List markers: any arguments are ignored, and the player's own marker names are printed
        // one per line.
        if (lbl.equalsIgnoreCase("mapmarkers") || lbl.equalsIgnoreCase("dbmm")) {
            if (sender instanceof Player p) {

                // Removing a player's last marker leaves their section empty, which also means none.
                if (fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString()) == null
                        || fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString())
                                .getKeys(false).isEmpty()) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            fork.getConfig().getString("prefix") +
                                    fork.getConfig().getString("messages.game.errors.no-map-markers")));
                    return false;
                }

                // The keys are copied into a list only for iteration, and they are shown as
                // stored, not capitalized as in the other replies.
                List<String> currentMarkers = new ArrayList<>(
                        fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString())
                                .getKeys(false));
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") + p.getName() + "'s Map Markers:"));
                // Each name goes through '&' color translation after the gold "&6-- " prefix, so a
                // name containing color codes changes how it is displayed.
                for (String marker : currentMarkers) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&6-- " + marker));
                }
                return true;
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.server.errors.not-a-player")));
                return false;
            }
        }

        if (lbl.equalsIgnoreCase("fasttravel") || lbl.equalsIgnoreCase("dbft")) {
            if (sender instanceof Player p) {

                // Fast travel: needs exactly one argument naming one of the player's existing
                // markers.
                if (args.length == 1) {

                    String selectedMarker = args[0];
                    List<String> currentMarkers = new ArrayList<>();
                    if (fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString()) != null) {
                        currentMarkers.addAll(
                                fork.getConfig().getConfigurationSection("player-markers." + p.getUniqueId().toString())
                                        .getKeys(false));
                    }

                    // The name must be an existing direct child of the player's section, so a case
                    // mismatch counts as a marker that does not exist.
                    if (currentMarkers.contains(selectedMarker)) {

                        String markerPath = "player-markers." + p.getUniqueId().toString() + "." + selectedMarker;
                        World fastTravelWorld = fork.getServer().getWorld(fork.getConfig().getString(markerPath + ".world"));
                        // Stored numbers are read back as strings and parsed, so X, Y, Z, pitch
                        // and yaw must all be present under the marker's path.
                        Double fastTravelX = Double.parseDouble(fork.getConfig().getString(markerPath + ".X"));
                        Double fastTravelY = Double.parseDouble(fork.getConfig().getString(markerPath + ".Y"));
                        Double fastTravelZ = Double.parseDouble(fork.getConfig().getString(markerPath + ".Z"));
                        Float fastTravelPitch = Float.parseFloat(fork.getConfig().getString(markerPath + ".pitch"));
                        Float fastTravelYaw = Float.parseFloat(fork.getConfig().getString(markerPath + ".yaw"));

                        // Location's constructor takes yaw before pitch, the reverse of the order
                        // the variables are declared in above.
                        Location fastTravelLocation = new Location(fastTravelWorld, fastTravelX, fastTravelY, fastTravelZ, fastTravelYaw, fastTravelPitch);

                        // The start message is sent before the teleport and the success message
                        // after it, and both show the marker name capitalized.
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                fork.getConfig().getString("prefix") +
                                        fork.getConfig().getString("messages.game.success.fast-travel-init")
                                                .replace("{LOCATION}", WordUtils.capitalize(selectedMarker))));

                        p.teleport(fastTravelLocation);

                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                fork.getConfig().getString("prefix") +
                                        fork.getConfig().getString("messages.game.success.fast-travel-success")
                                                .replace("{LOCATION}", WordUtils.capitalize(selectedMarker))));
                        return true;
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                fork.getConfig().getString("prefix") +
                                        fork.getConfig().getString("messages.game.errors.marker-nonexist")));
                        return false;
                    }
                } else {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            fork.getConfig().getString("prefix") +
                                    fork.getConfig().getString("messages.game.errors.marker-name-missing")));
                    return false;
                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        fork.getConfig().getString("prefix") +
                                fork.getConfig().getString("messages.server.errors.not-a-player")));
                return false;
            }
        }

        // Remove marker: zero arguments get the missing-name message, and exactly one valid,
        // existing name is deleted.
        if (lbl.equalsIgnoreCase("removemarker") || lbl.equalsIgnoreCase("dbrm")) {
            if (sender instanceof Player p) {
                if (args.length == 0) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            fork.getConfig().getString("prefix") +
                                    fork.getConfig().getString("messages.game.errors.marker-name-missing")));
                    return false;
                }

                if (args.length == 1) {

                    String selectedMarker = args[0];

                    // isMarkerName keeps the path exactly one level under the player's section, so
                    // the lookup and the later delete can reach only a single marker; a name that
                    // fails the check is reported as nonexistent.
                    if (!isMarkerName(selectedMarker) || fork.getConfig().getConfigurationSection("player-markers." +
                            p.getUniqueId().toString() + "." + selectedMarker) == null) {

                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                fork.getConfig().getString("prefix") +
                                        fork.getConfig().getString("messages.game.errors.marker-nonexist")));
                        return false;
                    } else {
                        // Setting the marker's path to null removes the key together with all six
                        // fields under it, and the save and reload make the deletion persist just
                        // as in set marker.
                        fork.getConfig().set("player-markers." +
                                p.getUniqueId().toString() + "." + selectedMarker, null);
                        fork.saveConfig();
                        fork.reloadConfig();

                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                fork.getConfig().getString("prefix") +
                                        fork.getConfig().getString("messages.game.success.marker-removed")
                                                .replace("{LOCATION}", WordUtils.capitalize(selectedMarker))));
                        return true;
                    }
                }
            }
        }
        // Reached by labels that match no branch, by remove marker with more than one argument,
        // and by remove marker from a non-player; all of these return false without a message of
        // their own.
        return false;
    }
}
