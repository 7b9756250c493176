// Stand-in for the Bukkit server API, which no registry reachable here serves: only the members this plugin and the stand-in server call.
package org.bukkit.command;

// A command declared in plugin.yml; what the player types goes to its executor.
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No executor gives false; Bukkit's falls back to the plugin.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
