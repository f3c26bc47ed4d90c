/*
 * Common contract for a radio's floating text display, with shared helpers for its
 * implementations. replacePlaceholders fills each configured line from the radio's current song
 * and playlist. onClick skips the radio to its next song when the player is allowed to.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.objects.MessagePlaceholder;
import cz.alterio.NoteBlockMusicPlayer.objects.MessageProcessor;
import cz.alterio.NoteBlockMusicPlayer.objects.SongWithMetadata;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.utils.SongUtils;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface Hologram {

	void create();
	void updateLines();
	void delete();
	void setVisible(Player player, boolean visible);

	/**
	 * The radio's current song must be a SongWithMetadata, or the cast throws. The song number is
	 * one-based, so a song index of 0 shows as 1.
	 */
	static String replacePlaceholders(@NotNull PositionRadio radio, String line) {
		MessageProcessor messageProcessor = NoteBlockMusicPlayer.getInstance().getMessageProcessor();
		SongWithMetadata songWithMetadata = (SongWithMetadata) radio.getSongPlayer().getSong();
		return messageProcessor.processMessage(line,
				MessagePlaceholder.builder()
						.of("%song_title%", SongUtils.getTitleOrFallback(songWithMetadata))
						.of("%song_author%", songWithMetadata.getCustomArtist())
						.of("%song_number%", String.valueOf(radio.getActualSongIndex() + 1))
						.of("%songs_count%", String.valueOf(radio.getPlaylist().getSongs().getCount()))
						.get());}

	static void onClick(@NotNull Player player, @NotNull PositionRadio radio) {
		// A player without the positionradio.hologram permission is ignored.
		if (player.hasPermission("positionradio.hologram")) {
			radio.playNextSong();}}}
