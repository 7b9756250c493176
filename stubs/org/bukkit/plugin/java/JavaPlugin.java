// Stand-in for the Bukkit server API, which no registry reachable here serves: only the members this plugin and the stand-in server call.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    public void onEnable() {
    }

    public void onDisable() {
    }

    // The command that plugin.yml declares under this name, ignoring case; null when none.
    public PluginCommand getCommand(String name) {
        return Bukkit.getPluginCommand(name);
    }
}
