// Stand-in for the Bukkit server API, which no registry reachable here serves: only the members this plugin and the stand-in server call.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
