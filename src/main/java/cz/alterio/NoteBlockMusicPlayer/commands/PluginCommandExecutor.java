/*
 * Handles the plugin's main command and its tab completion. onCommand sorts the sender into
 * console or player, dispatches on the first argument to a global reload, a hologram reload, or
 * the playlist subcommands, and otherwise shows help. Permission checks are applied only to
 * players, so the console can run every branch. All state comes from the NoteBlockMusicPlayer
 * singleton: its message processor, radio manager, playlists map, configs map and hologram list.
 * Tab completion suggests only to players and draws on fixed subcommand lists plus the current
 * playlist names.
 */
package cz.alterio.NoteBlockMusicPlayer.commands;

import com.xxmicloxx.NoteBlockAPI.model.Song;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.RadioManager;
import cz.alterio.NoteBlockMusicPlayer.objects.Config;
import cz.alterio.NoteBlockMusicPlayer.objects.Language;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.Playlist;
import cz.alterio.NoteBlockMusicPlayer.objects.hologram.HologramConfig;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.utils.SongUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PluginCommandExecutor implements TabExecutor {
	/**
	 * Returns true for every console or player sender, whatever the arguments, so the server never
	 * prints the command's usage text to them. Any other kind of sender, such as a command block,
	 * gets false and nothing runs.
	 */
	public boolean onCommand(
		@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args
	) {
		NoteBlockMusicPlayer nbmp = NoteBlockMusicPlayer.getInstance();
		MessageProcessor messageProcessor = nbmp.getMessageProcessor();
		RadioManager radioManager = nbmp.getRadioManager();

		// UNKNOWN is kept for any sender that is neither console nor player, and such a sender
		// skips the whole body.
		CommandExecutorType executor = CommandExecutorType.UNKNOWN;
		if (sender instanceof ConsoleCommandSender) {
			executor = CommandExecutorType.CONSOLE;
		}
		if (sender instanceof Player) {
			executor = CommandExecutorType.PLAYER;
		}
		if (executor != CommandExecutorType.UNKNOWN) {
			if (args.length > 0) {
				// Matching is case-sensitive, so "Reload" falls through to the general help, even
				// though tab completion lowercases the typed prefix.
				switch (args[0]) {
					case "reload":
						if (executor == CommandExecutorType.PLAYER && !sender.hasPermission("nbmp.admin")) {
							sendNoPermsMessage(sender);
							break;
						}
						// Only InvalidConfigurationException is caught: it is printed and reported
						// as a failed reload. Any other exception leaves this method.
						try {
							nbmp.reload();
							messageProcessor.sendMessage(sender, Language.COMMAND_GLOBAL_RELOAD_SUCCESS);
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
							messageProcessor.sendMessage(sender, Language.COMMAND_GLOBAL_RELOAD_FAILED);
						}
						break;
					case "hologram":
						// A missing second argument, or any word other than "reload", ends the
						// branch without sending any message.
						if (args.length > 1) {
							if ("reload".equals(args[1])) {
								// The library check comes before the permission check, so any
								// sender is told holograms are disabled when the library is
								// absent.
								if (nbmp.isHologramLibAvailable()) {
									if (executor == CommandExecutorType.PLAYER) {
										if (!sender.hasPermission("nbmp.hologram.admin")) {
											sendNoPermsMessage(sender);
											break;
										}
									}
									try {
										// checkConfigs runs before the configs map is read for the
										// hologram section.
										nbmp.checkConfigs();

										// The new list is assigned before the radios are cycled,
										// so the create calls below run after it is in place. Each
										// position radio's holograms are destroyed before being
										// created, so a radio is not left with two sets.
										nbmp.hologram_list = HologramConfig.load(nbmp.configs.get(Config.Holograms));
										for (PositionRadio posrad : radioManager.getRadiosOfType(PositionRadio.class)
												.values()) {
											posrad.destroyHolograms();
											posrad.createHolograms();
										}

										messageProcessor.sendMessage(sender, Language.COMMAND_HOLOGRAM_RELOAD_SUCCESS);
									} catch (InvalidConfigurationException e) {
										messageProcessor.sendMessage(sender, Language.COMMAND_HOLOGRAM_RELOAD_FAILED);
										e.printStackTrace();
									}
								} else {
									messageProcessor.sendMessage(sender, Language.COMMAND_HOLOGRAM_DISABLE);
								}
							}
						}
						break;
					case "playlist":
						// "/nbmp playlist" with no subcommand sends nothing, unlike an unknown
						// subcommand, which shows the playlist help.
						if (args.length > 1) {
							switch (args[1]) {
								case "create":
									if (executor == CommandExecutorType.PLAYER
										&& !sender.hasPermission("nbmp.playlist.create")) {
										sendNoPermsMessage(sender);
										break;
									}

									if (args.length > 2) {
										// Names are checked against the existing keys first. For
										// example, "create chill" run twice gives the created
										// message and then the exists message, with no second
										// create call.
										if (!NoteBlockMusicPlayer.getInstance().playlists.containsKey(args[2])) {
											Playlist.create(args[2]);
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_CREATE, MessagePlaceholder.builder().of("%playlist%", args[2]).get());
										} else {
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_EXISTS, MessagePlaceholder.builder().of("%playlist%", args[2]).get());
										}
									} else {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_CREATE_HINT);
									}
									break;

								case "remove":
									// Removing uses the same "nbmp.playlist.add" permission as
									// adding.
									if (executor == CommandExecutorType.PLAYER
										&& !sender.hasPermission("nbmp.playlist.add")) {
										sendNoPermsMessage(sender);
										break;
									}

									// Needs both a playlist (args[2]) and a song (args[3]). Only
									// the first word after the playlist name is used as the song,
									// because arguments are split on spaces.
									if (args.length > 3) {
										if (nbmp.playlists.containsKey(args[2])) {
											nbmp.playlists.get(args[2]).remove(args[3]);
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_REMOVE, MessagePlaceholder.builder().of("%playlist%", args[2]).of("%song_title%", args[3]).get());
										} else {
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_NOTFOUND, MessagePlaceholder.builder().of("%playlist%", args[2]).get());
										}
									} else {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_REMOVE_HINT);
									}
									break;

								case "add":
									if (executor == CommandExecutorType.PLAYER
										&& !sender.hasPermission("nbmp.playlist.add")) {
										sendNoPermsMessage(sender);
										break;
									}

									if (args.length > 3) {
										if (NoteBlockMusicPlayer.getInstance().playlists.containsKey(args[2])) {
											NoteBlockMusicPlayer.getInstance().playlists.get(args[2]).add(args[3]);
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_ADD, MessagePlaceholder.builder().of("%playlist%", args[2]).of("%song_title%", args[3]).get());
										} else {
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_NOTFOUND, MessagePlaceholder.builder().of("%playlist%", args[2]).get());
										}
									} else {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_ADD_HINT);
									}
									break;

								case "list":
									if (executor == CommandExecutorType.PLAYER
										&& !sender.hasPermission("nbmp.playlist.list")) {
										sendNoPermsMessage(sender);
										break;
									}

									HashMap<String, Playlist> playlists = NoteBlockMusicPlayer.getInstance().playlists;
									StringBuilder messageBuilder = new StringBuilder();
									// Each name is prefixed with ", ", and the first ", " is
									// replaced by a space. For keys a and b this gives ", a, b"
									// and then " a, b". An empty map gives "", which replaceFirst
									// leaves unchanged. The order follows HashMap iteration, which
									// is unspecified.
									for (Map.Entry<String, Playlist> entry : playlists.entrySet()) {
										String key = entry.getKey();
										messageBuilder.append(", ").append(key);
									}

									messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_LIST, messageBuilder.toString().replaceFirst(", ", " "));
									break;

								case "songs":
									if (executor == CommandExecutorType.PLAYER
										&& !sender.hasPermission("nbmp.playlist.list")) {
										sendNoPermsMessage(sender);
										break;
									}
									if (args.length > 2) {
										// An unknown playlist makes get return null, and the
										// chained call then throws NullPointerException. That
										// exception is caught below and reported as not found.
										// Because the catch takes any Exception, other failures in
										// this block are reported the same way.
										try {
											List<Song> songs = NoteBlockMusicPlayer.getInstance().playlists.get(args[2]).getSongs().getSongList();

											StringBuilder songListBuilder = new StringBuilder();
											for (Song song : songs) {
												// Titles are quoted: songs A and B become " 'A',
												// 'B'" after the first separator is replaced.
												songListBuilder.append(", ").append('\'').append(SongUtils.getTitleOrFallback(song)).append('\'');
											}

											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_SONGS, MessagePlaceholder.builder().of("%playlist%", args[2]).get(), songListBuilder.toString().replaceFirst(", ", " "));
										} catch (Exception e) {
											messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_NOTFOUND, MessagePlaceholder.builder().of("%playlist%", args[2]).get());
										}
									} else {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_SONGS_HINT);
									}
									break;

								case "reload":
									if (executor == CommandExecutorType.PLAYER) {
										if (!sender.hasPermission("nbmp.playlist.admin")) {
											sendNoPermsMessage(sender);
											break;
										}
									}
									// The outcome of Playlist.reload alone decides between the
									// success and failure messages.
									boolean reload = Playlist.reload();

									if (reload) {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_RELOAD_SUCCESS);
									} else {
										messageProcessor.sendMessage(sender, Language.COMMAND_PLAYLIST_RELOAD_FAILED);
									}
									break;
								// "help" and any unknown playlist subcommand both show the
								// playlist help.
								case "help":
								default:
									HelpPlaylists(sender);
									break;
							}
						}
						break;
					// Any unknown first argument, including a wrongly cased one, shows the general
					// help.
					case "help":
					default:
						Help(sender);
						break;
				}
			} else {
				// With no arguments at all, the about text is sent instead of help.
				NoteBlockMusicPlayer.getInstance().about(sender);
			}
			return true;
		}
		return false;
	}

	/**
	 * Suggestions depend on how many arguments are being typed. The first position offers the
	 * top-level words, the second offers hologram or playlist subcommands, and the third offers
	 * playlist names after add, remove or songs. Non-player senders always get an empty list.
	 */
	public List<String> onTabComplete(
		CommandSender sender,
		Command command,
		String label,
		String[] args
	) {
		List<String> hints = new ArrayList<>();
		if (!(sender instanceof Player)) {
			return hints;
		}

		if (args.length == 1) {
			String[] commands = {"reload", "help", "hologram", "playlist"};
			// startsWith("") is true for every word, so the empty-prefix branch gives the same
			// list as filtering would.
			if (!args[0].isEmpty()) {
				for (String com : commands) {
					if (com.startsWith(args[0].toLowerCase())) {
						hints.add(com);
					}
				}
			} else {
				Collections.addAll(hints, commands);
			}
		} else if (args.length == 2) {
			// The first word is compared case-insensitively here, whereas onCommand needs it in
			// lower case.
			if (args[0].equalsIgnoreCase("hologram")) {
				String[] commands = {"reload"};
				if (!args[1].isEmpty()) {
					for (String com : commands) {
						if (com.startsWith(args[1].toLowerCase())) {
							hints.add(com);
						}
					}
				} else {
					Collections.addAll(hints, commands);
				}
			} else if (args[0].equalsIgnoreCase("playlist")) {
				String[] commands = {"reload", "create", "remove", "add", "list", "songs", "help"};
				if (!args[1].isEmpty()) {
					for (String com : commands) {
						if (com.startsWith(args[1].toLowerCase())) {
							hints.add(com);
						}
					}
				} else {
					Collections.addAll(hints, commands);
				}
			}
		} else if (args.length == 3) {
			if (args[0].equalsIgnoreCase("playlist")) {
				if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("songs")) {
					// Playlist names are suggested for the subcommands that take one, whatever the
					// case of the typed prefix.
					Set<String> commands = NoteBlockMusicPlayer.getInstance().playlists.keySet();
					if (!args[2].equals("")) {
						for (String com : commands) {
							if (com.toLowerCase().startsWith(args[2].toLowerCase())) {
								hints.add(com);
							}
						}
					} else {
						hints.addAll(commands);
					}
				}
			}
		}
		return hints;
	}

	/**
	 * Written straight to the sender, not through MessageProcessor, so these lines are fixed text
	 * that does not depend on Language entries.
	 */
	private void Help(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Commands for NoteBlockMusicPlayer plugin:");
		sender.sendMessage(ChatColor.GOLD + "/positionradio help - show help for position radios");
		sender.sendMessage(ChatColor.GOLD + "/worldradio help - show help for world radios");
		sender.sendMessage(ChatColor.GOLD + "/serverradio help - show help for server radios");
		sender.sendMessage(ChatColor.GOLD + "/nbmp playlist help - show help for playlists");
		sender.sendMessage(ChatColor.GOLD + "/radio help - show help for player controls");
	}

	/**
	 * The shared denial message used by every permission check in onCommand.
	 */
	private void sendNoPermsMessage(CommandSender sender) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		messageProcessor.sendMessage(sender, Language.COMMAND_PERMISSIONS);
	}

	/**
	 * Fixed usage text for the playlist subcommands, shown for "help" and for unknown playlist
	 * subcommands.
	 */
	private void HelpPlaylists(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Commands for Playlists:");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist reload - reload all playlists from config");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist create <name of playlist> - creates new playlist");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist songs <name of playlist> - shows list of songs in "
			+ "playlist");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist add <name of playlist> <name of song> - add song to "
			+ "playlist");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist remove <name of playlist> <name of song> - remove song"
			+ " from playlist");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist list - shows list of playlists");
		sender.sendMessage(ChatColor.GOLD + "Use /nbmp playlist help - shows this help");
	}
}
