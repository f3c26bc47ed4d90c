/*
 * Collects placeholder keys and their replacement values for one message. The builder fills a
 * single instance through of and with, and get returns that same instance. Insertion order is
 * kept, and it is the order in which MessageProcessor applies the replacements.
 */
package cz.alterio.NoteBlockMusicPlayer.objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacements for a message, each key replaced literally by its value.
 */
public class MessagePlaceholder {
    private final Map<String, String> placeholders = new LinkedHashMap<>();

    public MessagePlaceholder() {
    }

    public MessagePlaceholder(String key, String value) {
        placeholders.put(key, value);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, String> getPlaceholders() {
        return placeholders;
    }

    public static class Builder {
        private final MessagePlaceholder placeholder = new MessagePlaceholder();

        public Builder of(String key, String value) {
            placeholder.placeholders.put(key, value);
            return this;
        }

        public Builder with(MessagePlaceholder other) {
            // Entries from other override keys already set; a key set again keeps its first
            // position but takes the newer value.
            placeholder.placeholders.putAll(other.placeholders);
            return this;
        }

        public MessagePlaceholder get() {
            return placeholder;
        }
    }
}
