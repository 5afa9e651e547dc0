// Stand-in of the Bukkit server API for running Dbwoyfd here: a console server, not the real one.
// It loads the plug-in named by plugin.yml, enables it and runs the lines typed (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;

    /** Reads plugin.yml through the loader, creates the plug-in's main class and enables it. */
    @SuppressWarnings("unchecked")
    public Server(File folder, ClassLoader loader, PrintStream out) throws Exception {
        this.out = out;
        console = message -> out.println("[console] " + message);
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
                .forEach((name, entry) -> commands.put(name, new Command(entry.get("usage"))));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** A player joins at the spawn on first mention, with a UUID derived from the name. */
    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, UUID.nameUUIDFromBytes(
                n.getBytes(StandardCharsets.UTF_8)), new Location(world("world"), 0.5, 64, 0.5, 0, 0), out));
    }

    /** Runs "tp player world x y z yaw pitch", "console command args" or "player command args" lines. */
    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) {
                continue;
            }
            if (words[0].equals("tp")) {
                player(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                        Float.parseFloat(words[6]), Float.parseFloat(words[7])));
                continue;
            }
            CommandSender sender = words[0].equals("console") ? console : player(words[0]);
            Command command = commands.get(words[1]);
            if (command == null) {
                sender.sendMessage("Unknown command");
            } else {
                command.execute(sender, words[1], Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    /** Serves the plug-in jar named by the first argument from the current folder. */
    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Server.class.getClassLoader());
        new Server(new File("."), loader, System.out).run(new BufferedReader(new InputStreamReader(System.in)));
    }
}
