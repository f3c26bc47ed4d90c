package cz.alterio.NoteBlockMusicPlayer.commands;

/**
 * The kind of sender a command serves. Permissions are checked only for players.
 */
public enum CommandExecutorType {
	UNKNOWN, CONSOLE, PLAYER
}
