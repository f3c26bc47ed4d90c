/*
 * Reads the YAML "holograms" section into one HologramConfig per key, each holding that key's
 * lines in the order the YAML lists them; CustomHologramLine pairs a line's text with its
 * touchable flag.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A hologram from the "holograms" section: its lines, each with a text and whether a click on it
 * skips the song, e.g. {@code lines: [{text: '&6%song_title%', touchable: true}]}.
 */
public class HologramConfig {
    private final List<CustomHologramLine> lines;

    public HologramConfig(List<CustomHologramLine> lines) {
        this.lines = lines;
    }

    /**
     * A missing section gives an empty map, and a key with no "lines" list gives a config with no
     * lines, since getMapList returns an empty list then.
     */
    public static HashMap<String, HologramConfig> load(YamlConfiguration config) {
        HashMap<String, HologramConfig> holograms = new HashMap<>();
        ConfigurationSection section = config.getConfigurationSection("holograms");
        if (section == null) {
            return holograms;
        }
        for (String key : section.getKeys(false)) {
            List<CustomHologramLine> lines = new ArrayList<>();
            for (Map<?, ?> line : section.getMapList(key + ".lines")) {
                // Missing text becomes the string "null"; touchable is true only for a YAML
                // boolean true, so an absent flag, false or the quoted string 'true' all give
                // false.
                lines.add(new CustomHologramLine(String.valueOf(line.get("text")), Boolean.TRUE.equals(line.get("touchable"))));
            }
            holograms.put(key, new HologramConfig(lines));
        }
        return holograms;
    }

    public List<CustomHologramLine> getLines() {
        return lines;
    }

    public static class CustomHologramLine {
        private final String textLine;
        private final boolean touchable;

        public CustomHologramLine(String textLine, boolean touchable) {
            this.textLine = textLine;
            this.touchable = touchable;
        }

        public String getTextLine() {
            return textLine;
        }

        public boolean isTouchable() {
            return touchable;
        }
    }
}
