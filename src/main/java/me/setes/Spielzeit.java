/*
 * Plugin entry point: on enable it registers itself as the event listener and Cmd as the command
 * executor. Each join stamps LastUpdate with the current time and creates insgesamt and FirstLogin
 * in Zeitarchiv.yml when they are missing. Each quit lets SpielzeitAPI.updateSpielzeit add the
 * time since that stamp to the total. The join stamp must come first, since updateSpielzeit parses
 * LastUpdate and throws for a name with no stamp.
 */
package me.setes;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Spielzeit extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        registerEvents();
        registerCommands();
    }

    private void registerEvents() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    private void registerCommands() {
        // getCommand returns null for a command not declared in the plugin's description file, so
        // Spielzeit must be declared there.
        this.getCommand("Spielzeit").setExecutor(new Cmd());
    }

    @Override
    public void onDisable() {
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        //Zeitarchiv
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        //LocalDateTime erstellen
        LocalDateTime time = LocalDateTime.now();
        //Ein neuen Spieler machen mit zeit oder einen alten updaten mit der aktuellen zeit
        cfg.set(player.getName().toLowerCase() + ".LastUpdate", time.toString());
        //Wenn er noch nicht eingetragen wurde -> 0 eintragen
        if (cfg.get(player.getName().toLowerCase() + ".insgesamt") == null) {
            // Duration.ZERO is stored as PT0S, the ISO form that Duration.parse reads back.
            cfg.set(player.getName().toLowerCase() + ".insgesamt", Duration.ZERO.toString());
        }
        // Wenn er noch nicht eingetragen wurde, Datum von heute eintragen
        if(cfg.get(player.getName().toLowerCase() + ".FirstLogin") == null) {
            // An existing FirstLogin, including one set by command, is kept.
            cfg.set(player.getName().toLowerCase() + ".FirstLogin", LocalDateTime.now().toString());
        }
        //Speichern
        try {
            cfg.save(file);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        //Spielzeit aktualisieren
        SpielzeitAPI.updateSpielzeit(player);
    }
}
