// Stand-in for the Bukkit API: only the members that the plug-in, its libraries and bStats call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
