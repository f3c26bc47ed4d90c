package cz.alterio.NoteBlockMusicPlayer.objects;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/**
 * Used when PlaceholderAPI is present: a message for a player also gets its placeholders.
 */
public class PlaceholderAPIMessageProcessor extends MessageProcessor {

    @Override
    public String getMessage(String appendix, Language language, MessagePlaceholder placeholders, Player player) {
        String message = super.getMessage(appendix, language, placeholders, player);
        return player == null ? message : PlaceholderAPI.setPlaceholders(player, message);
    }
}
