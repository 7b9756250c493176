// Stand-in for the Bukkit server API, which no registry reachable here serves: only the members this plugin and the stand-in server call.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static final PluginManager pluginManager = new PluginManager();
    // Both keyed by lowercase name; StandInServer fills them.
    static final Map<String, Player> players = new HashMap<>();
    static final Map<String, PluginCommand> commands = new HashMap<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    // An online player by name, ignoring case; null when none.
    public static Player getPlayer(String name) {
        // Exact names only here; Bukkit also accepts a name prefix.
        return players.get(name.toLowerCase());
    }

    public static PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
