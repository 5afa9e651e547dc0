/*
 * Drives the marker plug-in end to end through the console Server. Each test feeds scripted lines,
 * either a "tp" line or a sender name ("console" or a player) followed by a command and its
 * arguments, and compares every printed line with the expected text. The run helper builds a fresh
 * Server, which reads plugin.yml and enables the plug-in, so two calls in one test act as a
 * restart that reads config.yml back from the same folder. After the commands, tests read
 * config.yml directly to check what was saved, kept or removed. Expected replies hold the § codes
 * that the &-coded prefix turns into.
 */
package mc.f4ngdev.Dbwoyfd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each run starts the server on the same folder, so markers must survive between runs. */
class DbwoyfdTest {

    /**
     * JUnit gives each test method its own empty folder, so markers are shared only between runs
     * within one test.
     */
    @TempDir
    File folder;

    /**
     * Returns everything printed during one server lifetime, covering enabling and every command,
     * one line each.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The lines joined with newlines become the typed input, and the autoflushing UTF-8 stream
        // keeps § intact through the byte buffer.
        new Server(folder, getClass().getClassLoader(), new PrintStream(out, true, UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    private Path config() {
        // Server sets the plug-in's data folder to plugins/<name> under the given folder, and
        // JavaPlugin keeps config.yml there.
        return folder.toPath().resolve("plugins/Dbwoyfd/config.yml");
    }

    @Test
    void enableFillsDefaultsKeepsMarkersAndRegistersEveryLabel() throws Exception {
        Files.createDirectories(config().getParent());
        // A config holding only a limit and another player's marker checks that enabling adds the
        // missing defaults while keeping both.
        Files.writeString(config(), "max-player-markers: 5\nplayer-markers:\n  someone:\n    camp:\n      world: w\n");
        // Each label and its alias must reach a command rather than "Unknown command"; the usage
        // line shows the label typed because Command puts it in place of <command>.
        assertEquals("""
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /setmarker <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbsm <name>
                [Steve] §6[Dbwoyfd] §eYou have no map markers.
                [Steve] /mapmarkers
                [Steve] §6[Dbwoyfd] §eYou have no map markers.
                [Steve] /dbmm
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /fasttravel <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbft <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /removemarker <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbrm <name>
                """, run("Steve setmarker", "Steve dbsm", "Steve mapmarkers", "Steve dbmm", "Steve fasttravel",
                "Steve dbft", "Steve removemarker", "Steve dbrm"));
        String saved = Files.readString(config());
        // Merging keeps the bundled key order, so the file's limit of 5 sits in its default slot
        // right after prefix.
        assertTrue(saved.contains("prefix: '&6[Dbwoyfd] '\nmax-player-markers: 5\n"), saved);
        // A default message nested six spaces deep shows that defaults are merged inside sections,
        // not only at the top level.
        assertTrue(saved.contains("      marker-removed: '&aMarker {LOCATION} removed.'\n"), saved);
        assertTrue(saved.contains("  someone:\n    camp:\n      world: w\n"), saved);
    }

    @Test
    void setmarkerStoresWhereThePlayerStands() throws Exception {
        // The tp line moves Steve first so setmarker has an exact place to copy; replies
        // capitalise the name, so home becomes Home.
        assertEquals("""
                * Steve teleported to world 10.5 70.0 -3.0 (yaw 90.0, pitch 15.0)
                [Steve] §6[Dbwoyfd] §aMarker Home set.
                [Steve] §6[Dbwoyfd] §aMarker Mine set.
                """, run("tp Steve world 10.5 70 -3 90 15", "Steve setmarker home", "Steve dbsm mine"));
        // Markers are stored under their lowercase names with world, X, Y, Z, pitch and yaw in
        // that order; 70 is written as 70.0 because it is a double.
        assertTrue(Files.readString(config()).contains("""
                    home:
                      world: world
                      X: 10.5
                      Y: 70.0
                      Z: -3.0
                      pitch: 15.0
                      yaw: 90.0
                    mine:
                """));
    }

    @Test
    void setmarkerRefusals() throws Exception {
        // In order: the console is refused, then two words, a dotted name and a duplicate; a
        // fourth marker is refused once a, b and c exist.
        assertEquals("""
                [console] §6[Dbwoyfd] §cOnly players can use this command.
                [console] /setmarker <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /setmarker <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbsm <name>
                [Steve] §6[Dbwoyfd] §aMarker A set.
                [Steve] §6[Dbwoyfd] §cYou already have a marker by that name.
                [Steve] /dbsm <name>
                [Steve] §6[Dbwoyfd] §aMarker B set.
                [Steve] §6[Dbwoyfd] §aMarker C set.
                [Steve] §6[Dbwoyfd] §cYou have as many markers as you may set.
                [Steve] /dbsm <name>
                """, run("console setmarker a", "Steve setmarker a b", "Steve dbsm a.b", "Steve dbsm a",
                "Steve dbsm a", "Steve dbsm b", "Steve dbsm c", "Steve dbsm d"));
        // The refused marker must not reach the file.
        assertFalse(Files.readString(config()).contains("  d:"));
    }

    @Test
    void mapmarkersListsOwnMarkersOnly() throws Exception {
        run("Steve setmarker home", "Steve setmarker mine");
        // The second run lists markers read back after the restart, lowercase as stored, and Alex
        // sees none of Steve's.
        assertEquals("""
                [Steve] §6[Dbwoyfd] Steve's Map Markers:
                [Steve] §6-- home
                [Steve] §6-- mine
                [Alex] §6[Dbwoyfd] §eYou have no map markers.
                [Alex] /dbmm
                [console] §6[Dbwoyfd] §cOnly players can use this command.
                [console] /mapmarkers
                """, run("Steve mapmarkers", "Alex dbmm", "console mapmarkers"));
    }

    @Test
    void fasttravelReturnsToTheMarkerAfterARestart() throws Exception {
        // The marker is set in one run and used in the next, so the trip proves the location, yaw
        // and pitch were read back from config.yml.
        run("tp Steve world 10.5 70 -3 90 15", "Steve setmarker home");
        // Steve is first sent to another world so the return teleport shows up in the output.
        assertEquals("""
                * Steve teleported to nether 1.0 2.0 3.0 (yaw 0.0, pitch 0.0)
                [Steve] §6[Dbwoyfd] §eFast-traveling to Home...
                * Steve teleported to world 10.5 70.0 -3.0 (yaw 90.0, pitch 15.0)
                [Steve] §6[Dbwoyfd] §aArrived at Home.
                """, run("tp Steve nether 1 2 3 0 0", "Steve dbft home"));
    }

    @Test
    void fasttravelRefusals() throws Exception {
        // The folder is fresh, so home does not exist in this test.
        assertEquals("""
                [Steve] §6[Dbwoyfd] §cYou have no marker by that name.
                [Steve] /fasttravel <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbft <name>
                [console] §6[Dbwoyfd] §cOnly players can use this command.
                [console] /fasttravel <name>
                """, run("Steve fasttravel home", "Steve dbft", "console fasttravel home"));
    }

    @Test
    void removemarkerDeletesTheMarkerAndItsFields() throws Exception {
        run("Steve setmarker home", "Steve setmarker mine");
        // The removal reply capitalises the name, and the listing afterwards shows only mine.
        assertEquals("""
                [Steve] §6[Dbwoyfd] §aMarker Home removed.
                [Steve] §6[Dbwoyfd] Steve's Map Markers:
                [Steve] §6-- mine
                """, run("Steve dbrm home", "Steve mapmarkers"));
        // Neither the home key nor any of its nested fields may remain.
        assertFalse(Files.readString(config()).contains("home"));
    }

    @Test
    void removemarkerRefusals() throws Exception {
        run("Steve setmarker home");
        // home.world gets the no-marker reply rather than the dots reply, so a dotted name cannot
        // reach a field inside a marker.
        assertEquals("""
                [Steve] §6[Dbwoyfd] §cYou have no marker by that name.
                [Steve] /removemarker <name>
                [Steve] §6[Dbwoyfd] §cYou have no marker by that name.
                [Steve] /dbrm <name>
                [Steve] §6[Dbwoyfd] §cGive one marker name, without dots.
                [Steve] /dbrm <name>
                """, run("Steve removemarker away", "Steve dbrm home.world", "Steve dbrm"));
        // The refused removals must leave home and its world field in place.
        assertTrue(Files.readString(config()).contains("    home:\n      world: world\n"));
    }
}
