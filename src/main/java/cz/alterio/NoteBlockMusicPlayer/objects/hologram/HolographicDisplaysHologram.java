/*
 * Wraps one HolographicDisplays hologram that shows a radio's song details at its position.
 * Touchable lines get their own touch handlers, which skip the radio to its next song. The
 * hologram is hidden by default and shown per player. Any method that finds it missing rebuilds it
 * through create.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;
import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HolographicDisplaysHologram implements Hologram {
	private com.gmail.filoghost.holographicdisplays.api.Hologram hologram;
	private final HologramConfig config;
	private final PositionRadio radio;

	public HolographicDisplaysHologram(PositionRadio radio, HologramConfig config) {
		this.radio = radio;
		this.config = config;
	}

	@Override
	public void create() {
		if (hologram != null) {
			hologram.delete();}
		hologram = HologramsAPI.createHologram(
				NoteBlockMusicPlayer.getInstance(),
				new Location(radio.getWorld(), radio.getX(), radio.getY(), radio.getZ()));
		updateLines();

		// Hidden from everyone until setVisible shows it to a player.
		hologram.getVisibilityManager().setVisibleByDefault(false);}


	@Override
	public void updateLines() {
		if(hologram == null) {
			create();}

		// Old lines are cleared before new ones are added, so repeated updates replace the text
		// instead of stacking it.
		hologram.clearLines();
		for (HologramConfig.CustomHologramLine line : config.getLines()) {
			TextLine textline = hologram.appendTextLine(Hologram.replacePlaceholders(radio, line.getTextLine()));
			if (line.isTouchable()) {
				// Only touchable lines respond to clicks, and they run the shared
				// skip-to-next-song action.
				textline.setTouchHandler(p -> {
					Hologram.onClick(p, radio);});}}}


	@Override
	public void delete() {
		if (hologram != null) {
			hologram.delete();
			hologram = null;}}


	@Override
	public void setVisible(Player player, boolean visible) {
		if (hologram == null) {
			create();}

		VisibilityManager visibilityManager = hologram.getVisibilityManager();
		if (visible) {
			visibilityManager.showTo(player);
		} else {
			// Hiding resets the player back to the default visibility, which create set to hidden.
			visibilityManager.resetVisibility(player);}}}
