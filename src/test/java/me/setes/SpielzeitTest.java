/*
 * Exercises the plugin end to end through StandInServer: console lines make players join, quit and
 * type /spielzeit, and each test checks the chat text printed to System.out and the YAML archive
 * on disk. The plugin is enabled once for the class, and every test starts from a deleted archive
 * with alice made op and both players joined. archive rereads the file on each call, so what gets
 * checked is the result the plugin saved.
 */
package me.setes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plugin as the stand-in server loads it, with console lines, and reads Zeitarchiv.yml.
 */
class SpielzeitTest {

    private static final File FILE = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
    private static JavaPlugin plugin;

    @BeforeAll
    static void startServer() throws Exception {
        // Players, ops and commands live in static maps, so this one enable serves every test and
        // those maps carry over between tests.
        plugin = StandInServer.enable();
    }

    @BeforeEach
    void newArchive() {
        // The joins that follow must then create fresh records, which the first two tests rely on.
        FILE.delete();
        run("op alice", "join alice", "join bob");
    }

    private static String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Player messages go to System.out, and UTF-8 on both ends keeps § and umlauts intact for
        // the contains checks.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                StandInServer.run(line);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static FileConfiguration archive() {
        return YamlConfiguration.loadConfiguration(FILE);
    }

    // Writes a record into the file, as an admin could.
    private static void write(String name, LocalDateTime lastUpdate, String insgesamt, LocalDateTime firstLogin) throws IOException {
        // Keys are the lowercase player names the plugin is expected to use, and values are ISO
        // dates and Duration text such as PT1H.
        FileConfiguration cfg = archive();
        cfg.set(name + ".LastUpdate", lastUpdate.toString());
        cfg.set(name + ".insgesamt", insgesamt);
        cfg.set(name + ".FirstLogin", firstLogin.toString());
        cfg.save(FILE);
    }

    @Test
    void serverLoadsAndEnablesThePlugin() {
        assertInstanceOf(Spielzeit.class, plugin);
        assertTrue(archive().contains("alice"));
        assertTrue(run("alice /spielzeit").contains("alices Spielzeit insgesamt"));
    }

    @Test
    void joinRecordsNewPlayerAndKeepsOldRecord() throws IOException {
        LocalDateTime old = LocalDateTime.of(2026, 1, 1, 0, 0);
        assertEquals("PT0S", archive().getString("bob.insgesamt"));
        assertNotNull(LocalDateTime.parse(archive().getString("bob.FirstLogin")));
        write("bob", old, "PT1H", old);
        // Joining as Bob must keep the total and first login and only move LastUpdate forward, so
        // names are matched ignoring case.
        run("join Bob");
        assertEquals("PT1H", archive().getString("bob.insgesamt"));
        assertEquals(old.toString(), archive().getString("bob.FirstLogin"));
        assertTrue(LocalDateTime.parse(archive().getString("bob.LastUpdate")).isAfter(old));
    }

    @Test
    void quitAddsTheSession() throws IOException {
        // Two hours since LastUpdate plus the stored hour gives 3, and toHours truncates the
        // milliseconds the run adds.
        write("bob", LocalDateTime.now().minusHours(2), "PT1H", LocalDateTime.now());
        run("quit bob");
        Duration total = Duration.parse(archive().getString("bob.insgesamt"));
        assertEquals(3, total.toHours());
        assertNull(Bukkit.getPlayer("bob"));
    }

    @Test
    void ownTimeIsBroughtUpToDateWithSaneFirstDayAverage() throws IOException {
        // The hour since LastUpdate is added first and then averaged as one day, so 1 hour in
        // total gives 1 hour 0 minutes a day.
        write("alice", LocalDateTime.now().minusHours(1), "PT0S", LocalDateTime.now());
        String out = run("alice /spielzeit");
        assertTrue(out.contains("[alice] §6 alices Spielzeit insgesamt: §20 Tage 1 Stunden 0 Minuten"), out);
        assertTrue(out.contains("Du spielst ca. §21§6 Stunden und §20§6 Minuten am Tag."), out);
        assertEquals(1, Duration.parse(archive().getString("alice.insgesamt")).toHours());
    }

    @Test
    void otherPlayersTimeWithItsRefusalsAndHints() throws IOException {
        write("bob", LocalDateTime.now(), "PT26H", LocalDateTime.now());
        assertTrue(run("alice /spielzeit bob").contains("bobs Spielzeit insgesamt: §21 Tage 2 Stunden 0 Minuten"));
        assertTrue(run("alice /spielzeit add").contains("Bitte benutze /spielzeit [add/remove]"));
        assertTrue(run("alice /spielzeit nobody").contains("§cPlayer existiert nicht."));
        assertTrue(run("bob /spielzeit alice").contains("§cDu hast die Berechtigung dafür nicht."));
    }

    @Test
    void addTime() {
        // Op alice may add to bob's total, but bob, not op, is refused, and the total stays PT2H.
        assertTrue(run("alice /spielzeit add bob stunden 2").contains("§6Es wurden 2 stunden hinzugefügt."));
        assertEquals("PT2H", archive().getString("bob.insgesamt"));
        assertTrue(run("bob /spielzeit add bob stunden 2").contains("§cDu hast die Berechtigung dafür nicht."));
        assertEquals("PT2H", archive().getString("bob.insgesamt"));
    }

    @Test
    void removeTime() throws IOException {
        write("bob", LocalDateTime.now(), "PT2H", LocalDateTime.now());
        assertTrue(run("alice /spielzeit remove bob minuten 30").contains("§6Es wurden 30 minuten entfernt."));
        assertEquals("PT1H30M", archive().getString("bob.insgesamt"));
    }

    @Test
    void transferMovesTheRecord() throws IOException {
        LocalDateTime old = LocalDateTime.of(2026, 1, 1, 0, 0);
        write("bob", old, "PT5H", old);
        // Mixed-case names map to lowercase keys, and all three values move to robert unchanged,
        // so a second transfer finds nothing.
        run("alice /spielzeit transfer Bob Robert");
        FileConfiguration cfg = archive();
        assertFalse(cfg.contains("bob"));
        assertEquals("PT5H", cfg.getString("robert.insgesamt"));
        assertEquals(old.toString(), cfg.getString("robert.LastUpdate"));
        assertEquals(old.toString(), cfg.getString("robert.FirstLogin"));
        assertTrue(run("alice /spielzeit transfer bob robert").contains("Es gibt keine Aufzeichungen zum Spieler §bbob"));
    }

    @Test
    void setFirstLogin() {
        // The dd.MM.yyyy date is stored as midnight of that day.
        run("alice /spielzeit setFirstLogin bob 01.12.2026");
        assertEquals("2026-12-01T00:00", archive().getString("bob.FirstLogin"));
        assertTrue(run("alice /spielzeit setFirstLogin carl 01.12.2026").contains("Es gibt keine Aufzeichungen zum Spieler §bcarl"));
    }

    @Test
    void apiSplitsUnitsAndAveragesPerDay() {
        // 93784 s is 86400 + 7200 + 180 + 4, so it reads 1 day 2 hours 3 minutes with the 4
        // seconds dropped; unit names match in any case, and sekunden gives null.
        Duration dur = Duration.ofSeconds(93784);
        assertEquals("s Spielzeit insgesamt: §21 Tage 2 Stunden 3 Minuten", SpielzeitAPI.getSpielzeitText(dur));
        assertEquals(1, SpielzeitAPI.getSpielzeitUnit(dur, "tage"));
        assertEquals(2, SpielzeitAPI.getSpielzeitUnit(dur, "Stunden"));
        assertEquals(3, SpielzeitAPI.getSpielzeitUnit(dur, "minuten"));
        assertNull(SpielzeitAPI.getSpielzeitUnit(dur, "sekunden"));
        // 7 hours over a first login two days back is 3 hours 30 minutes a day.
        assertEquals("§23§6 Stunden und §230§6 Minuten am Tag.",
                SpielzeitAPI.getDurchschnittSpielzeit(LocalDateTime.now().minusDays(2), Duration.ofHours(7)));
    }

    @Test
    void apiAddsAndRemovesByUnit() {
        Player bob = Bukkit.getPlayer("bob");
        // From bob's fresh zero, 1 day is added and the 5 seconds add nothing, so the total is
        // exactly a day, and taking off 2 hours leaves 22.
        SpielzeitAPI.addSpielzeit(bob, 1, "tage");
        SpielzeitAPI.addSpielzeit(bob, 5, "sekunden");
        assertEquals(Duration.ofDays(1), SpielzeitAPI.getSpielzeit(bob));
        SpielzeitAPI.removeSpielzeit(bob, 2, "stunden");
        assertEquals(Duration.ofHours(22), SpielzeitAPI.getSpielzeit(bob));
    }
}
