/*
 * Checks behaviour that depends on optional plugins loaded beside NoteBlockAPI: the two hologram
 * plugins, PlaceholderAPI, and the update check against a local HTTP page. Hologram ids are pulled
 * out of the printed hologram lines with regular expressions and then used in click commands.
 */
package cz.alterio.NoteBlockMusicPlayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionalPluginTest {
    /** Position radio p1 at 0 64 0 with holograms h1 and (for positionradio.hologram) h2; songs pause 100 s between. */
    private static final String[] HOLOGRAMS = {
        "playlists.yml", "playlists: {pm: [a, b]}",
        "positionradio.yml", "positionradios: {p1: {enable: true, world: world, x: 0, y: 64, z: 0, radius: 10, playlist: pm, "
                + "repeat: true, delay: 100, hologram: h1, hologramOP: h2}}",
        "holograms.yml", "holograms: {h1: {lines: [{text: '&6%song_title%'}, {text: 'by %song_author% (%song_number%/%songs_count%)', touchable: true}]}, "
                + "h2: {lines: [{text: 'OP %song_title%', touchable: true}]}}"};

    @TempDir
    Path dir;

    @Test
    void decentHologramsShowTheSongAndAClickSkipsIt() throws Exception {
        // DecentHolograms ids are the hologram name, a dash and a number that may be negative.
        checkHolograms("DecentHolograms", "h1-?\\d+", "h2-?\\d+");
    }

    @Test
    void holographicDisplaysShowTheSongAndAClickSkipsIt() throws Exception {
        checkHolograms("HolographicDisplays", "hd\\d+", "hd\\d+");
    }

    private void checkHolograms(String lib, String defaultName, String opName) throws Exception {
        TestServer server = new TestServer(dir, "NoteBlockAPI," + lib, HOLOGRAMS);
        // Both players stand inside p1, at z 5 and 6 with radius 10; only Steve may see the OP
        // hologram.
        String shown = server.run("perm Steve positionradio.hologram true", "join Steve world 0 64 5", "join Alex world 0 64 6") + server.tick(5);
        // The lines of h1 are joined by " | ", with &6 turned into §6; the regex group captures
        // the id used below.
        String h1 = find(shown, "\\[hologram (" + defaultName + ") at world 0.0 64.0 0.0\\] \u00a76B \\| by Author B \\(2/2\\)");
        String h2 = find(shown, "\\[hologram (" + opName + ") at world 0.0 64.0 0.0\\] OP B");
        // Steve, holding positionradio.hologram, sees h2 and not h1; Alex sees h1.
        assertTrue(shown.contains("[hologram " + h1 + "] seen by: Alex\n") && shown.contains("[hologram " + h2 + "] seen by: Steve\n"), shown);
        // Alex lacks positionradio.hologram: the click changes nothing
        assertFalse(server.run("click Alex " + h1 + " 2").contains("[hologram"));
        // A click on a hologram the player doesn't see is reported, not acted on.
        assertTrue(server.run("click Steve " + h1).contains("sees no hologram"));
        // The first line of h2 is touchable, so Steve's click skips B, and with repeat the radio
        // wraps back to A, shown in both holograms.
        String clicked = server.run("click Steve " + h2 + " 1") + server.tick(2);
        assertTrue(clicked.contains("[hologram " + h1 + " at world 0.0 64.0 0.0] \u00a76A | by Author A (1/2)"), clicked);
        assertTrue(clicked.contains("[hologram " + h2 + " at world 0.0 64.0 0.0] OP A"), clicked);
        // an edited holograms.yml is read by /nbmp hologram reload
        server.write("holograms.yml", "holograms: {h1: {lines: [{text: 'Now %song_title%'}]}}");
        // The new file keeps only h1, with a single line; h2, still named by p1, is now reported
        // as missing.
        String reloaded = server.run("nbmp hologram reload");
        assertTrue(reloaded.contains("Holograms were reloaded.") && reloaded.contains("] Now A"), reloaded);
        assertTrue(reloaded.contains("Hologram h2 doesn't exist."), reloaded);
    }

    private static String find(String output, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(output);
        assertTrue(matcher.find(), output);
        return matcher.group(1);
    }

    @Test
    void hologramNamesInRadioConfig() throws Exception {
        // p1 sets hologram to the string 'true', p2 gives blank names, and p3 names a hologram
        // that doesn't exist.
        TestServer server = new TestServer(dir, "NoteBlockAPI,DecentHolograms", "playlists.yml", "playlists: {pm: [a]}",
                "positionradio.yml", "positionradios: {p1: {enable: true, world: world, playlist: pm, hologram: 'true', hologramOP: h2}, "
                        + "p2: {enable: true, world: world, playlist: pm, hologram: ' ', hologramOP: ''}, "
                        + "p3: {enable: true, world: world, playlist: pm, hologram: missing}}");
        String log = server.output();
        // The 'true' value gets a hint to use a hologram name instead.
        assertTrue(log.contains("Please change hologram settings in config to hologram name."), log);
        assertTrue(log.contains("Hologram missing doesn't exist."), log);
        // Neither blank name nor p1's h2 is reported as missing at startup.
        assertFalse(log.contains("Hologram h2 doesn't exist.") || log.contains("Hologram  doesn't exist."), log);
        assertTrue(server.run("nbmp hologram reload").contains("Holograms were reloaded."));
        // A server in a subfolder with no hologram plugin answers the reload with a notice.
        assertTrue(new TestServer(dir.resolve("none"), "NoteBlockAPI").run("nbmp hologram reload").contains("No hologram plugin found"));
    }

    @Test
    void placeholderApiAnswersTheExpansionAndFillsMessages() throws Exception {
        // The volume message is overridden to hold a PlaceholderAPI placeholder, so the reply
        // shows whether messages are filled for the player.
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI,PlaceholderAPI", "messages_en.yml",
                "COMMAND_VOLUME_SET: 'Volume %volume% on %nbmp_radio%'");
        // Steve stands in p1's range; Alex is in the end, where only server radios reach, and is
        // denied s1.
        server.run("join Steve world 0 64 5", "join Alex world_the_end 0 0 0", "perm Alex nbmp.radio.server.s1 false");
        assertTrue(server.run("papi Steve %nbmp_song_title% by %nbmp_song_author% on %nbmp_radio%").contains("[papi Steve] C by Author C on p1"));
        assertTrue(server.run("as Steve radio volume 50").contains("[chat -> Steve] Volume 50 on p1"));
        server.run("move Alex world_the_end 1 0 0");
        server.tick(1);
        // After a move and a tick, Alex, with no radio, gets an empty radio name.
        assertTrue(server.run("papi Alex [%nbmp_radio%]").contains("[papi Alex] []"));
        // in p1's world but out of its range, Bob hears the server radio, and then none
        server.run("join Bob world 0 64 100", "perm Bob nbmp.radio.world.w1 false", "move Bob world 0 64 101");
        server.tick(1);
        assertTrue(server.run("papi Bob %nbmp_song_title% by %nbmp_song_author% on %nbmp_radio%").contains("[papi Bob] A by Author A on s1"));
        server.run("perm Bob nbmp.radio.server.s1 false", "move Bob world 0 64 100");
        server.tick(1);
        assertTrue(server.run("papi Bob [%nbmp_radio%]").contains("[papi Bob] []"));
    }

    @Test
    void updateCheckReadsTheUpdatePage() throws Exception {
        // Port 0 lets the system pick a free port; the page answers 9.9.9 for the query id=00000
        // and 0 for any other.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().equals("id=00000") ? "9.9.9" : "0").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        // The property points the update check at this page, the resource id landing after id=.
        System.setProperty("nbmp.updateUrl", "http://127.0.0.1:" + page.getAddress().getPort() + "/?id=");
        try {
            TestServer server = new TestServer(dir, "NoteBlockAPI");
            // Nothing in the first 199 ticks; the notice comes on the 200th.
            assertFalse(server.tick(199).contains("update"));
            assertTrue(server.tick(1).contains("[NoteBlockMusicPlayer] New update available!"));
            page.stop(0);
            // With the page stopped, a server in another folder logs that no update could be
            // received.
            TestServer unreachable = new TestServer(dir.resolve("down"), "NoteBlockAPI");
            assertTrue(unreachable.tick(200).contains("[NoteBlockMusicPlayer] Cannot receive update from Spigot resource page!"));
        } finally {
            // Stopped again and the property cleared, so later tests use the default address.
            page.stop(0);
            System.clearProperty("nbmp.updateUrl");
        }
    }
}
