// Stand-in for the HolographicDisplays plug-in API: only the members this plug-in calls; the stand-in server shows and touches its holograms.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import com.gmail.filoghost.holographicdisplays.api.handler.TouchHandler;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import standin.HostHologram;

public final class HologramsAPI {
    private static int created = 0;

    private HologramsAPI() {
    }

    /** The stand-in server names each one hd1, hd2, ... for its click action. */
    public static Hologram createHologram(Plugin plugin, Location source) {
        return new Shown("hd" + ++created, source);
    }

    private static final class Shown extends HostHologram implements Hologram, VisibilityManager {
        private final List<TouchHandler> handlers = new ArrayList<>();

        Shown(String name, Location location) {
            super(name, location);
        }

        @Override
        public TextLine appendTextLine(String text) {
            int index = lines.size();
            lines.add(text);
            handlers.add(null);
            return handler -> handlers.set(index, handler);
        }

        @Override
        public void clearLines() {
            lines.clear();
            handlers.clear();
        }

        @Override
        public void delete() {
            remove();
        }

        @Override
        public VisibilityManager getVisibilityManager() {
            return this;
        }

        @Override
        public void setVisibleByDefault(boolean visibleByDefault) {
            this.visibleByDefault = visibleByDefault;
        }

        @Override
        public void showTo(Player player) {
            shownTo.add(player.getUniqueId());
        }

        @Override
        public void resetVisibility(Player player) {
            shownTo.remove(player.getUniqueId());
        }

        /** The touch handler of the line named, or of the first line that has one. */
        @Override
        protected void click(Player player, int line) {
            TouchHandler handler = line > 0 && line <= handlers.size() ? handlers.get(line - 1)
                    : handlers.stream().filter(h -> h != null).findFirst().orElse(null);
            if (handler != null) {
                handler.onTouch(player);
            }
        }
    }
}
