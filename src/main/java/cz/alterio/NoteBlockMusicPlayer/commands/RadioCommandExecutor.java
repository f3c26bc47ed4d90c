/*
 * Serves /radio. With no arguments it shows the plugin's about text, with "volume" it reads or
 * sets the sender's own volume through PlayerVolume, and anything else prints the help. Only the
 * volume path needs a player sender, and no permission is checked.
 */
package cz.alterio.NoteBlockMusicPlayer.commands;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.PlayerVolume;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Handles /radio, the player controls: the sender's own volume, and help.
 */
public class RadioCommandExecutor implements TabExecutor {
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		if (args.length == 0) {
			NoteBlockMusicPlayer.getInstance().about(sender);
		} else if (!"volume".equals(args[0])) {
			Help(sender);
		} else if (!(sender instanceof Player)) {
			messageProcessor.sendMessage(sender, Language.COMMAND_PLAYER_ONLY);
		} else if (args.length == 1) {
			// Shows the stored volume, or the default when this player has none.
			messageProcessor.sendMessage(sender, Language.COMMAND_VOLUME, MessagePlaceholder.builder().of("%volume%", String.valueOf(PlayerVolume.getVolume((Player) sender))).get());
		} else {
			int volume;
			try {
				volume = Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				// A non-number becomes -1, so the range check below rejects it the same way. For
				// example, "abc" gives -1 and shows the hint, "100" is accepted and "101" is
				// rejected.
				volume = -1;
			}
			if (volume < 0 || volume > 100) {
				messageProcessor.sendMessage(sender, Language.COMMAND_VOLUME_HINT);
			} else {
				// Only values in 0..100 reach setVolume, which does no clamping of its own.
				PlayerVolume.setVolume((Player) sender, volume);
				messageProcessor.sendMessage(sender, Language.COMMAND_VOLUME_SET, MessagePlaceholder.builder().of("%volume%", String.valueOf(volume)).get());
			}
		}
		// Always true, so Bukkit never prints the command's usage line.
		return true;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		List<String> hints = new ArrayList<>();
		if (args.length == 1) {
			// An empty first argument matches both entries, since every string starts with "".
			for (String com : new String[]{"volume", "help"}) {
				if (com.startsWith(args[0].toLowerCase())) {
					hints.add(com);
				}
			}
		}
		return hints;
	}

	private void Help(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Commands for player controls:");
		sender.sendMessage(ChatColor.GOLD + "/radio volume - shows your radio volume");
		sender.sendMessage(ChatColor.GOLD + "/radio volume <0-100> - sets your radio volume");
		sender.sendMessage(ChatColor.GOLD + "/radio help - shows this help");
	}
}
