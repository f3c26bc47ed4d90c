// Stand-in for the Bukkit API: only the members that the plug-in, its libraries and bStats call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
