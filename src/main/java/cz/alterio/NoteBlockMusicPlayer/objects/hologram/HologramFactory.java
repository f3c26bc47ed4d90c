/*
 * Creates a Hologram for one radio from its config, letting each hologram library supply its own
 * implementation.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

import org.jetbrains.annotations.NotNull;

public interface HologramFactory {

    @NotNull Hologram createHologram(@NotNull String name, @NotNull PositionRadio positionRadio, @NotNull HologramConfig config);
}
