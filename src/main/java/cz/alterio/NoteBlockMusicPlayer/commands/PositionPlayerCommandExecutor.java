/*
 * Handles the position radio command: enabling or disabling a named radio, skipping its current
 * song, reloading all position radios from config, and showing help. Radios are looked up by name
 * through the RadioManager from the plugin singleton. As in the main command, the console bypasses
 * permission checks, and senders that are neither console nor player get false. The static Reload
 * destroys the current position radios and rebuilds them from config before reapplying priorities.
 * Tab completion offers each radio name only to players who hold that radio's permission node.
 */
package cz.alterio.NoteBlockMusicPlayer.commands;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.RadioManager;
import cz.alterio.NoteBlockMusicPlayer.objects.Config;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;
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

public class PositionPlayerCommandExecutor implements TabExecutor {
	/**
	 * Returns true for console and player senders whatever the arguments; any other sender gets
	 * false.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();

		CommandExecutorType executor = CommandExecutorType.UNKNOWN;
		if (sender instanceof ConsoleCommandSender) {
			executor = CommandExecutorType.CONSOLE;
		}
		if (sender instanceof Player) {
			executor = CommandExecutorType.PLAYER;
		}

		if (executor != CommandExecutorType.UNKNOWN) {
			if (args.length > 0) {
				// Subcommands are matched case-sensitively, and unknown words show help.
				switch (args[0]) {
					case "enable": {
						EnableDisable(true, args, executor, sender);
						break;
					}
					case "disable": {
						EnableDisable(false, args, executor, sender);
						break;
					}
					case "skip": {
						if (executor == CommandExecutorType.PLAYER) {
							if (!sender.hasPermission("positionradio.skip")) {
								messageProcessor.sendMessage(sender, Language.COMMAND_PERMISSIONS);
								break;
							}
						}
						if (args.length > 1) {
							PositionRadio radio = radioManager.getRadio(PositionRadio.class, args[1]);

							if (radio != null) {
								// The title is read before playNextSong, so the message names the
								// song that was skipped rather than the one now starting. Unloaded
								// radios are not skipped.
								if (radio.isLoaded()) {
									String songTitle = SongUtils.getTitleOrFallback(radio.getSongPlayer().getSong());
									radio.playNextSong();
									messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_SONG, MessagePlaceholder.builder().of("%song_title%", songTitle).of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
								} else {
									messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_SONG_NOT_LOADED, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
								}
							} else {
								// No radio instance exists here, so the message uses the typed
								// name and the fixed position-radio type.
								messageProcessor.sendMessage(sender, Language.COMMAND_RADIO_NOTFOUND, MessagePlaceholder.builder().of("%radio%", args[1]).with(Radio.getTypePlaceholder(Radio.RadioType.POSITION_RADIO)).get());
							}
						} else {
							messageProcessor.sendMessage(sender, Language.COMMAND_SKIP_HINT, MessagePlaceholder.builder().with(Radio.getTypePlaceholder(Radio.RadioType.POSITION_RADIO)).get());
						}
						break;
					}
					case "reload":
						if (executor == CommandExecutorType.PLAYER) {
							if (!sender.hasPermission("positionradio.admin")) {
								messageProcessor.sendMessage(sender, Language.COMMAND_PERMISSIONS);
								break;
							}
						}

						// Reload reports only a boolean, so any failure gives the same failed
						// message.
						boolean reload = Reload();
						messageProcessor.sendMessage(sender, reload ? Language.COMMAND_RADIO_RELOAD_SUCCESS : Language.COMMAND_RADIO_RELOAD_FAILED, MessagePlaceholder.builder().with(Radio.getTypePlaceholder(Radio.RadioType.POSITION_RADIO)).get());
						break;
					case "help":
					default:
						Help(sender);
						break;
				}
			} else {
				NoteBlockMusicPlayer.getInstance().about(sender);
			}
			return true;
		}

		return false;
	}

	/**
	 * Unlike the main command, console senders also get suggestions: with no player, every radio
	 * name passes the permission filter.
	 */
	public List<String> onTabComplete(
		CommandSender sender,
		Command command,
		String label,
		String[] args
	) {
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();

		List<String> hints = new ArrayList<>();
		if (args.length == 1) {
			String[] commands = {"enable", "disable", "skip", "reload", "help"};
			if (!args[0].equals("")) {
				for (String com : commands) {
					if (com.startsWith(args[0].toLowerCase())) {
						hints.add(com);
					}
				}
			} else {
				Collections.addAll(hints, commands);
			}
		} else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable") || args[0].equalsIgnoreCase(
				"skip")) {

				Player p = null;
				if (sender instanceof Player) {
					p = (Player) sender;
				}
				Radio.RadioType type = Radio.RadioType.POSITION_RADIO;
				for (PositionRadio radio : radioManager.getRadiosOfType(PositionRadio.class).values()) {
					// The node checked is the type's permission node with the radio name appended.
					if (p == null || p.hasPermission(type.getPermissionNode() + radio.getName())) {
						// Radio names are compared case-insensitively, and an empty prefix matches
						// every radio the sender may see.
						if (args[1].isEmpty() || radio.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
							hints.add(radio.getName());
						}
					}
				}
			}
		}
		return hints;
	}

	/**
	 * Enable and disable both require "positionradio.enable". Once the permission check passes,
	 * applyPriorities runs on every path, including not-found and hint replies.
	 */
	private void EnableDisable(boolean state, String[] args, CommandExecutorType executor, CommandSender sender) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();

		if (executor == CommandExecutorType.PLAYER) {
			if (!sender.hasPermission("positionradio.enable")) {
				messageProcessor.sendMessage(sender, Language.COMMAND_PERMISSIONS);
				return;
			}
		}
		if (args.length > 1) {
			PositionRadio radio = radioManager.getRadio(PositionRadio.class, args[1]);

			if (radio != null) {
				if (radio.isLoaded()) {
					// Only loaded radios are switched; an unloaded radio is left as it is and the
					// sender is told so.
					radio.setEnable(state);
					messageProcessor.sendMessage(sender, state ? Language.COMMAND_STATE_ENABLE : Language.COMMAND_STATE_DISABLE, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
				} else {
					messageProcessor.sendMessage(sender, Language.COMMAND_STATE_NOT_LOADED, MessagePlaceholder.builder().of("%radio%", radio.getName()).with(Radio.getTypePlaceholder(radio)).get());
				}
			} else {
				messageProcessor.sendMessage(sender, Language.COMMAND_RADIO_NOTFOUND, MessagePlaceholder.builder().of("%radio%", args[1]).with(Radio.getTypePlaceholder(Radio.RadioType.POSITION_RADIO)).get());
			}
		} else {
			messageProcessor.sendMessage(sender, Language.COMMAND_STATE_HINT, MessagePlaceholder.builder().of("%radio_type%", Radio.RadioType.POSITION_RADIO.getCommandPart()).get());
		}
		radioManager.applyPriorities();
	}

	/**
	 * Runs in a fixed order: destroy the current position radios, check the configs, load the new
	 * set in place of the old, register permissions for the new radios, then reapply priorities.
	 * The empty lists stand for no other radio types. Any exception at any step ends the method
	 * with false, and the steps already run are not undone.
	 */
	public static boolean Reload() {
		RadioManager radioManager = NoteBlockMusicPlayer.getInstance().getRadioManager();
		try {
			for (PositionRadio radio : radioManager.getRadiosOfType(PositionRadio.class).values()) {
				radio.destroy();
			}

			NoteBlockMusicPlayer.getInstance().checkConfigs();
			radioManager.setRadios(PositionRadio.class, PositionRadio.load(NoteBlockMusicPlayer.getInstance().configs.get(Config.PositionRadio)));
			PermissionsUtils.createRadioPermissions(radioManager.getRadiosOfType(PositionRadio.class).values(), Collections.emptyList(), Collections.emptyList());

			radioManager.applyPriorities();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Fixed usage text written directly to the sender.
	 */
	private void Help(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Commands for Position Radios:");
		sender.sendMessage(ChatColor.GOLD + "/positionradio <enable/disable> <name of radio> - enable/disable given " +
			"radio");
		sender.sendMessage(ChatColor.GOLD + "/positionradio skip <name of radio> - skip actual song in radio");
		sender.sendMessage(ChatColor.GOLD + "/positionradio reload - turn off and reloads from config all position " +
			"radios");
		sender.sendMessage(ChatColor.GOLD + "/positionradio help - shows this help");
	}
}
