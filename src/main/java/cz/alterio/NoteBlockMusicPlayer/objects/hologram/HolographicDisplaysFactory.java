/*
 * Builds holograms backed by the HolographicDisplays library for the shared HologramFactory
 * contract.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import org.jetbrains.annotations.NotNull;

public class HolographicDisplaysFactory implements HologramFactory {

	@Override
	public @NotNull Hologram createHologram(@NotNull String name, @NotNull PositionRadio positionRadio, @NotNull HologramConfig config) {
		return new HolographicDisplaysHologram(positionRadio, config);
	}
}
