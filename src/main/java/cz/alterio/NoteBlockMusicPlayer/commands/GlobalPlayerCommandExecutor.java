/*
 * Serves both global radio commands from one instance. onCommand maps the command name to a radio
 * type and sorts the sender into console or player. For players only, it checks the subcommand's
 * permission node, then acts on a radio looked up through the shared RadioManager. Tab completion
 * offers the subcommands and, after enable, disable or skip, the radio names of that type. Reload
 * is public and static, so it needs no instance; it destroys the current radios, loads the new
 * set, then recreates permission nodes, runs the enable check and applies priorities, in that
 * order.
 */
package cz.alterio.NoteBlockMusicPlayer.commands;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.RadioManager;
import cz.alterio.NoteBlockMusicPlayer.objects.Config;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.player.GlobalRadio;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;
import cz.alterio.NoteBlockMusicPlayer.player.ServerRadio;
import cz.alterio.NoteBlockMusicPlayer.player.WorldRadio;
import cz.alterio.NoteBlockMusicPlayer.utils.PermissionsUtils;
import cz.alterio.NoteBlockMusicPlayer.utils.SongUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Handles /worldradio and /serverradio, told apart by the command's name: enabling, disabling and
 * skipping a named radio, reloading all radios of the type, and help. The permission nodes start
 * with the command's name, as positionradio.* do for position radios.
 */
public class GlobalPlayerCommandExecutor implements TabExecutor {
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		// The node prefix is the lowercased command name, so a player running /worldradio enable
		// needs "worldradio.enable".
		String node = command.getName().toLowerCase();
		Radio.RadioType type = getType(command);

		// Senders that are neither console nor player stay UNKNOWN and reach the final return
		// false, so nothing runs for them.
		CommandExecutorType executor = CommandExecutorType.UNKNOWN;
		if (sender instanceof ConsoleCommandSender) {
			executor = CommandExecutorType.CONSOLE;
		}
		if (sender instanceof Player) {
			executor = CommandExecutorType.PLAYER;
		}

		if (executor != CommandExecutorType.UNKNOWN) {
			if (args.length > 0) {
				String nodeSuffix = getNodeSuffix(args[0]);
				// A null suffix (help or an unknown subcommand) needs no node, so such input
				// always reaches the help branch unchecked.
				if (executor == CommandExecutorType.PLAYER && nodeSuffix != null && !sender.hasPermission(node + "." + nodeSuffix)) {
					messageProcessor.sendMessage(sender, Language.COMMAND_PERMISSIONS);
					return true;
				}
				// Matching here is case-sensitive, so "Enable" falls to default and only shows
				// help; getNodeSuffix matches the same way, so no action runs without its check.
				switch (args[0]) {
					case "enable":
					case "disable": {
						boolean state = "enable".equals(args[0]);
						// The ternary reads args[1] only when it exists; a missing name is then
						// reported by the hint branch below.
						GlobalRadio radio = args.length > 1 ? getRadio(type, args[1]) : null;
						if (args.length < 2) {
							messageProcessor.sendMessage(sender, Language.COMMAND_STATE_HINT, MessagePlaceholder.builder().of("%radio_type%", type.getCommandPart()).get());
						} else if (radio == null) {
							messageProcessor.sendMessage(sender, Language.COMMAND_RADIO_NOTFOUND, MessagePlaceholder.builder().of("%radio%", args[1]).with(Radio.getTypePlaceholder(type)).get());
						} else if (radio.isLoaded()) {
							radio.setEnable(state);
							messageProcessor.sendMessage(sender, state ? Language.COMMAND_STATE_ENABLE : Language.COMMAND_STATE_DISABLE, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
						} else {
							messageProcessor.sendMessage(sender, Language.COMMAND_STATE_NOT_LOADED, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
						}
						// Priorities are applied after every branch above, including the hint and
						// not-found cases.
						NoteBlockMusicPlayer.getInstance().getRadioManager().applyPriorities();
						break;
					}
					case "skip": {
						GlobalRadio radio = args.length > 1 ? getRadio(type, args[1]) : null;
						if (args.length < 2) {
							messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_HINT, MessagePlaceholder.builder().with(Radio.getTypePlaceholder(type)).get());
						} else if (radio == null) {
							messageProcessor.sendMessage(sender, Language.COMMAND_RADIO_NOTFOUND, MessagePlaceholder.builder().of("%radio%", args[1]).with(Radio.getTypePlaceholder(type)).get());
						} else if (radio.isLoaded()) {
							// The title is read first, so the message names the skipped song.
							String songTitle = SongUtils.getTitleOrFallback(radio.getSongPlayer().getSong());
							// Skipping goes through the radio itself rather than the song player,
							// so the radio picks and starts its next song.
							radio.playNextSong();
							messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_SONG, MessagePlaceholder.builder().of("%song_title%", songTitle).of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
						} else {
							messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_SONG_NOT_LOADED, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
						}
						break;
					}
					case "reload":
						// Reload reports only success or failure; the exception is not passed on.
						boolean reload = Reload(type);
						messageProcessor.sendMessage(sender, reload ? Language.COMMAND_RADIO_RELOAD_SUCCESS : Language.COMMAND_RADIO_RELOAD_FAILED, MessagePlaceholder.builder().with(Radio.getTypePlaceholder(type)).get());
						break;
					// "help" and any unrecognised subcommand share this branch.
					case "help":
					default:
						Help(sender, command.getName());
						break;
				}
			} else {
				// With no arguments the plugin's about text is shown, and no permission is
				// checked.
				NoteBlockMusicPlayer.getInstance().about(sender);
			}
			// Console and player senders always get true here, even after a permission or usage
			// message.
			return true;
		}

		return false;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		List<String> hints = new ArrayList<>();
		// An empty first argument lists all five subcommands; otherwise the input is lowercased
		// and matched as a prefix.
		if (args.length == 1) {
			String[] commands = {"enable", "disable", "skip", "reload", "help"};
			if (!args[0].isEmpty()) {
				for (String com : commands) {
					if (com.startsWith(args[0].toLowerCase())) {
						hints.add(com);
					}
				}
			} else {
				Collections.addAll(hints, commands);
			}
		} else if (args.length == 2 && (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable") || args[0].equalsIgnoreCase("skip"))) {
			// A player only sees radios whose node they hold.
			Radio.RadioType type = getType(command);
			for (GlobalRadio radio : getRadios(type)) {
				// Non-players see every radio. A player needs type.getPermissionNode() plus the
				// radio's name, a different node from the command-name nodes checked in onCommand.
				if (!(sender instanceof Player) || sender.hasPermission(type.getPermissionNode() + radio.getName())) {
					// The prefix match ignores case, but the hint keeps the radio's own spelling.
					if (args[1].isEmpty() || radio.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
						hints.add(radio.getName());
					}
				}
			}
		}
		return hints;
	}

	/**
	 * Rebuilds every radio of the type from its config. Returns true only if no step threw.
	 */
	public static boolean Reload(Radio.RadioType type) {
		NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
		RadioManager radioManager = nbmp.getRadioManager();
		try {
			for (GlobalRadio radio : getRadios(type)) {
				// The old radios are destroyed before the config is read again, so none of them
				// keeps playing next to the new set.
				radio.destroy();
			}
			nbmp.checkConfigs();
			if (type == Radio.RadioType.WORLD_RADIO) {
				// Only the chosen type is rebuilt, from its config in nbmp.configs; the other
				// type's radios are left in place.
				radioManager.setRadios(WorldRadio.class, WorldRadio.load(nbmp.configs.get(Config.WorldRadio)));
			} else {
				radioManager.setRadios(ServerRadio.class, ServerRadio.load(nbmp.configs.get(Config.ServerRadio)));
			}
			// Radios that are new in the config get their node too.
			PermissionsUtils.createRadioPermissions(Collections.emptyList(), radioManager.getRadiosOfType(WorldRadio.class).values(),
					radioManager.getRadiosOfType(ServerRadio.class).values());
			// The enable check and priorities run only after the new radios and their nodes exist.
			GlobalRadio.checkEnable();
			radioManager.applyPriorities();
		} catch (Exception e) {
			// Any exception from these steps ends the reload and is swallowed without a stack
			// trace; the caller sees only false.
			return false;
		}
		return true;
	}

	private static Radio.RadioType getType(Command command) {
		// Any command name other than worldradio, compared case-insensitively, is treated as a
		// server radio command.
		return "worldradio".equalsIgnoreCase(command.getName()) ? Radio.RadioType.WORLD_RADIO : Radio.RadioType.SERVER_RADIO;
	}

	private static Iterable<? extends GlobalRadio> getRadios(Radio.RadioType type) {
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();
		return type == Radio.RadioType.WORLD_RADIO ? radioManager.getRadiosOfType(WorldRadio.class).values()
				: radioManager.getRadiosOfType(ServerRadio.class).values();
	}

	private static GlobalRadio getRadio(Radio.RadioType type, String name) {
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();
		return type == Radio.RadioType.WORLD_RADIO ? radioManager.getRadio(WorldRadio.class, name) : radioManager.getRadio(ServerRadio.class, name);
	}

	/**
	 * enable and disable share the node "enable", reload needs "admin", as for position radios.
	 * Help and unknown subcommands need none.
	 */
	private static String getNodeSuffix(String subcommand) {
		// Case-sensitive like the dispatch switch. For example, "Reload" returns null, and the
		// dispatch switch then falls to help instead of reloading.
		switch (subcommand) {
			case "enable":
			case "disable":
				return "enable";
			case "skip":
				return "skip";
			case "reload":
				return "admin";
			default:
				return null;
		}
	}

	private void Help(CommandSender sender, String commandName) {
		// The help header word comes from the command name's prefix, e.g. "serverradio" gives
		// "server".
		String type = commandName.toLowerCase().startsWith("world") ? "world" : "server";
		sender.sendMessage(ChatColor.GOLD + "Commands for " + type + " radios:");
		sender.sendMessage(ChatColor.GOLD + "/" + commandName + " <enable/disable> <name of radio> - enable/disable given radio");
		sender.sendMessage(ChatColor.GOLD + "/" + commandName + " skip <name of radio> - skip actual song in radio");
		sender.sendMessage(ChatColor.GOLD + "/" + commandName + " reload - turn off and reloads from config all " + type + " radios");
		sender.sendMessage(ChatColor.GOLD + "/" + commandName + " help - shows this help");
	}
}
