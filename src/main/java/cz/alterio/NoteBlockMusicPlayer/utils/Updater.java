package cz.alterio.NoteBlockMusicPlayer.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Updater {
    /**
     * The update page of a resource is this address followed by the resource id. The system
     * property nbmp.updateUrl gives another address, e.g. a page served on this machine.
     */
    private static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=";

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\d+");

    /**
     * Each dotted number n at place i (from 0) adds n / 100^(i+1): "1.2.5" gives 0.010205. Text
     * after the numbers is ignored.
     */
    public static double getVersionNumber(String version) {
        BigDecimal number = BigDecimal.ZERO;
        String[] parts = version.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            Matcher matcher = LEADING_NUMBER.matcher(parts[i]);
            if (!matcher.find()) {
                break;
            }
            number = number.add(new BigDecimal(matcher.group()).movePointLeft(2 * (i + 1)));
            if (matcher.end() < parts[i].length()) {
                break;
            }
        }
        return number.doubleValue();
    }

    /**
     * True when the version on the update page is newer than the current one.
     */
    public static boolean checkUpdate(String resourceId, String currentVersion) throws IOException {
        URLConnection connection = new URL(System.getProperty("nbmp.updateUrl", UPDATE_URL) + resourceId).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String latest = reader.readLine();
            if (latest == null) {
                throw new IOException("Empty update page");
            }
            return getVersionNumber(latest.trim()) > getVersionNumber(currentVersion);
        }
    }
}
