// Stand-in for a Minecraft server, which is not rebuilt here: it loads the plugin that plugin.yml
// names, enables it and turns console lines into joins, quits and typed commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

    // Lowercase names of the players that have every permission.
    private static final Set<String> ops = new HashSet<>();

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = enable();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        plugin.onDisable();
    }

    // Creates the class that plugin.yml names as main, with its declared commands, and enables it.
    public static JavaPlugin enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Object commands = description.get("commands");
        if (commands instanceof Map) {
            for (Object name : ((Map<?, ?>) commands).keySet()) {
                Bukkit.commands.put(name.toString().toLowerCase(), new PluginCommand());
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    // One console line: join <name>, quit <name>, op <name> or <name> /<command> [args...].
    public static void run(String line) {
        String[] words = line.split("\\s+");
        if (words.length == 2 && words[0].equals("join")) {
            Player player = new ConsolePlayer(words[1]);
            Bukkit.players.put(words[1].toLowerCase(), player);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
        } else if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1].toLowerCase());
        } else if (words.length >= 2 && (words[0].equals("quit") || words[1].startsWith("/"))) {
            String name = words[0].equals("quit") ? words[1] : words[0];
            Player player = Bukkit.getPlayer(name);
            if (player == null) {
                System.out.println(name + " is not online.");
            } else if (words[0].equals("quit")) {
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.players.remove(name.toLowerCase());
            } else {
                String label = words[1].substring(1);
                PluginCommand command = Bukkit.getPluginCommand(label);
                if (command == null) {
                    System.out.println("Unknown command: /" + label);
                } else {
                    command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
                }
            }
        } else {
            System.out.println("Cannot read: " + line);
        }
    }

    private static final class ConsolePlayer implements Player {

        private final String name;

        ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // The permission name is ignored here, so an op passes every check and anyone else
            // fails each one, whereas Bukkit answers per permission and settles unset ones by
            // their declared default.
            return ops.contains(name.toLowerCase());
        }
    }
}
