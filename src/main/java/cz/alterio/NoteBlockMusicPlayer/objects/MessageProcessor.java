package cz.alterio.NoteBlockMusicPlayer.objects;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Builds messages from the language texts. The appendix, when not null, is added after the
 * processed text as it is, so listed names and titles keep their characters.
 */
public class MessageProcessor {

    public String processMessage(String text, MessagePlaceholder placeholders) {
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.getPlaceholders().entrySet()) {
                text = text.replace(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public String getMessage(String appendix, Language language, MessagePlaceholder placeholders) {
        return processMessage(language.getText(), placeholders) + (appendix == null ? "" : appendix);
    }

    /**
     * The player, when not null, is the one the message is for.
     */
    public String getMessage(String appendix, Language language, MessagePlaceholder placeholders, Player player) {
        return getMessage(appendix, language, placeholders);
    }

    public void sendMessage(CommandSender sender, Language language) {
        sendMessage(sender, language, null, null);
    }

    public void sendMessage(CommandSender sender, Language language, MessagePlaceholder placeholders) {
        sendMessage(sender, language, placeholders, null);
    }

    public void sendMessage(CommandSender sender, Language language, String appendix) {
        sendMessage(sender, language, null, appendix);
    }

    public void sendMessage(CommandSender sender, Language language, MessagePlaceholder placeholders, String appendix) {
        sender.sendMessage(getMessage(appendix, language, placeholders, sender instanceof Player ? (Player) sender : null));
    }
}
