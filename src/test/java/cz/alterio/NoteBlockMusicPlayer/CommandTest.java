/*
 * Drives the plugin's console and player commands through a TestServer in a temporary folder,
 * checking the replies they print, the files they rewrite and the sounds players then hear. Each
 * test builds its own server, mostly with TestServer.withRadios, issues commands with run,
 * advances time with tick and asserts on the returned text; "as" runs a command as a player and
 * "perm" sets one node for him.
 */
package cz.alterio.NoteBlockMusicPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    /**
     * JUnit gives each test a fresh folder, so plugin files written by one test never reach
     * another.
     */
    @TempDir
    Path dir;

    @Test
    void nbmpAboutAndHelp() throws Exception {
        // A server without radio files still answers the about and help commands.
        TestServer server = new TestServer(dir, "NoteBlockAPI");
        assertTrue(server.run("nbmp").contains("Plugin NoteBlockMusicPlayer 1.0.0 created by ExampleDev."));
        assertTrue(server.run("/noteblockmusicplayer help").contains("/radio help - show help for player controls"));
    }

    @Test
    void playlistCommandsChangeTheFileAndWhatTheRadioPlays() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        assertTrue(server.run("nbmp playlist create mix").contains("Playlist mix was created."));
        // Creating the same name twice is refused and keeps the first playlist.
        assertTrue(server.run("nbmp playlist create mix").contains("Playlist mix already exists."));
        assertTrue(server.run("nbmp playlist add pa b").contains("Song b was added to playlist pa."));
        assertTrue(server.run("nbmp playlist songs pa").contains("Songs in playlist pa: 'A', 'B'"));
        // Songs are written as a YAML list in the order added; the file text is the failure
        // message.
        assertTrue(server.read("playlists.yml").contains("pa:\n  - a\n  - b\n"), server.read("playlists.yml"));
        // the server radio now plays b after a
        server.run("join Steve world_nether 0 64 0");
        // In world_nether neither w1 nor p1 reaches Steve, so he hears s1, and the bell, b's
        // instrument, proves b now follows a.
        assertTrue(server.tick(8).contains("[sound -> Steve] block.note_block.bell"));
        assertTrue(server.run("nbmp playlist remove pa a").contains("Song a was removed from playlist pa."));
        assertTrue(server.run("nbmp playlist songs pa").contains("Songs in playlist pa: 'B'"));
        // Three ticks are dropped first; the eight after must bring no harp, a's instrument, now
        // that a is out of pa.
        server.tick(3);
        assertFalse(server.tick(8).contains("block.note_block.harp"));
        String list = server.run("nbmp playlist list");
        // mix was created above and pc comes from the withRadios setup.
        assertTrue(list.contains("Playlists: ") && list.contains("mix") && list.contains("pc"), list);
        server.write("playlists.yml", "playlists: {other: [a]}");
        assertTrue(server.run("nbmp playlist reload").contains("Playlists were reloaded."));
        assertTrue(server.run("nbmp playlist list").contains("Playlists: other"));
        assertTrue(server.run("nbmp playlist help").contains("Use /nbmp playlist list - shows list of playlists"));
    }

    @Test
    void positionRadioCommands() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // At z 5 Steve is inside p1, radius 10 around 0 64 0, and also in w1's world.
        server.run("join Steve world 0 64 5");
        assertTrue(server.run("positionradio disable p1").contains("position radio p1 was disabled."));
        String heard = server.tick(5);
        // With p1 off, the world radio's bell takes over.
        assertTrue(heard.contains("bell") && !heard.contains("flute"), heard);
        assertTrue(server.run("positionradio enable p1").contains("position radio p1 was enabled."));
        assertTrue(server.tick(5).contains("flute"));
        // The reply names C, the song p1 plays.
        assertTrue(server.run("positionradio skip p1").contains("Song C was skipped in position radio p1."));
        // The rewritten file has only p2, at z 100 with radius 5 and playlist pa.
        server.write("positionradio.yml", "positionradios: {p2: {enable: true, world: world, x: 0, y: 64, z: 100, radius: 5, playlist: pa, repeat: true}}");
        assertTrue(server.run("positionradio reload").contains("Every position radio was reloaded."));
        server.run("move Steve world 0 64 99");
        heard = server.tick(1) + server.tick(5);
        // Harp, the sound of pa's first song a, shows the new p2 plays to Steve one block away.
        assertTrue(heard.contains("harp") && !heard.contains("flute"), heard);
        assertTrue(server.run("positionradio help").contains("/positionradio skip <name of radio>"));
    }

    @Test
    void worldAndServerRadioCommands() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // At z 100 Steve is outside p1, so w1 is the radio that would reach him.
        server.run("join Steve world 0 64 100");
        assertTrue(server.run("worldradio disable w1").contains("world radio w1 was disabled."));
        // With w1 off, the server radio's harp reaches him.
        assertTrue(server.tick(5).contains("harp"));
        assertTrue(server.run("serverradio skip s1").contains("Song A was skipped in server radio s1."));
        assertTrue(server.run("serverradio disable s1").contains("server radio s1 was disabled."));
        // s1 and w1 disabled and p1 out of range leave him no radio at all.
        assertFalse(server.tick(5).contains("[sound"));
        server.write("worldradio.yml", "worldradios: {w2: {enable: true, world: world, playlist: pa, repeat: true}}");
        assertTrue(server.run("worldradio reload").contains("Every world radio was reloaded."));
        assertTrue(server.tick(5).contains("harp"));
        assertTrue(server.run("serverradio help").contains("/serverradio skip <name of radio>"));
        assertTrue(server.run("worldradio help").contains("Commands for world radios:"));
    }

    @Test
    void radioVolumeIsThePlayersOwnAndKeptWhenSaved() throws Exception {
        // Extra arguments are file name and content pairs; this config turns on saving player
        // volumes.
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI", "config.yml", "savePlayerVolumes: true");
        server.run("join Steve world 0 64 5");
        assertTrue(server.run("as Steve radio volume 30").contains("Your radio volume was set to 30."));
        // Volume 30 of 100 is sent as 0.30.
        assertTrue(server.tick(5).contains("flute at world 0.0 64.0 0.0 volume 0.30"));
        assertTrue(server.run("as Steve radio volume").contains("Your radio volume is 30."));
        // 101 is above the 0-100 range, so the usage line is shown.
        assertTrue(server.run("as Steve radio volume 101").contains("Use /radio volume <0-100>"));
        assertTrue(server.run("radio volume 5").contains("[chat -> CONSOLE] \u00a7cOnly a player can use this command."));
        assertTrue(server.run("as Steve radio help").contains("/radio volume <0-100> - sets your radio volume"));
        // a restart keeps it
        server.run("stop");
        // A new server over the same folder loads what the stopped one saved.
        server = new TestServer(dir, "NoteBlockAPI");
        server.run("join Steve world 0 64 5");
        assertTrue(server.tick(5).contains("flute at world 0.0 64.0 0.0 volume 0.30"));
    }

    @Test
    void tabCompletesEveryCommand() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        server.run("join Steve world 0 0 0");
        // A trailing space asks for the choices of the next word, given comma separated.
        assertEquals("[tab Steve] reload, help, hologram, playlist\n", server.run("tab Steve nbmp "));
        assertEquals("[tab Steve] reload\n", server.run("tab Steve nbmp hologram "));
        assertEquals("[tab Steve] songs\n", server.run("tab Steve nbmp playlist so"));
        assertEquals("[tab Steve] pa\n", server.run("tab Steve nbmp playlist add pa"));
        // After a radio command and its action, the choices are radio names of that type.
        assertEquals("[tab Steve] p1\n", server.run("tab Steve positionradio skip "));
        assertEquals("[tab Steve] enable\n", server.run("tab Steve worldradio en"));
        assertEquals("[tab Steve] w1\n", server.run("tab Steve worldradio enable "));
        assertEquals("[tab CONSOLE] s1\n", server.run("tab console serverradio disable "));
        assertEquals("[tab Steve] volume\n", server.run("tab Steve radio v"));
        // a player sees only radios whose node they hold, and the console no /nbmp hints
        server.run("perm Steve nbmp.radio.server.s1 false");
        assertEquals("[tab Steve] \n", server.run("tab Steve serverradio skip "));
        assertEquals("[tab CONSOLE] \n", server.run("tab console nbmp "));
    }

    @Test
    void playersNeedTheNodeThatTheCommandChecks() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        server.run("join Steve world 0 0 0");
        // Steve is no operator and holds none of the nodes, so each command below gets this same
        // refusal.
        String denied = "[chat -> Steve] \u00a7cYou don't have permission to do this.";
        for (String command : new String[]{"nbmp reload", "nbmp playlist create x", "nbmp playlist add pa b",
                "nbmp playlist list", "nbmp playlist reload", "positionradio skip p1", "positionradio reload",
                "worldradio enable w1", "serverradio skip s1", "serverradio reload"}) {
            // The command is the failure message, naming which one was let through.
            assertTrue(server.run("as Steve " + command).contains(denied), command);
        }
        // Each granted node unlocks just its own command.
        server.run("perm Steve serverradio.skip true", "perm Steve nbmp.playlist.list true");
        assertTrue(server.run("as Steve serverradio skip s1").contains("Song A was skipped"));
        assertTrue(server.run("as Steve nbmp playlist list").contains("Playlists: "));
        // nbmp reload was granted by no node, so it works only once Steve is an operator.
        server.run("op Steve");
        assertTrue(server.run("as Steve nbmp reload").contains("Configs, songs and playlists were reloaded."));
    }

    @Test
    void missingArgumentsGetHintsAndUnknownNamesAreReported() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // Every command short of arguments answers with its usage line instead of acting.
        assertTrue(server.run("positionradio enable").contains("Use /positionradio <enable/disable> <name of radio>"));
        assertTrue(server.run("worldradio disable").contains("Use /worldradio <enable/disable> <name of radio>"));
        assertTrue(server.run("serverradio skip").contains("Use skip <name of server radio>"));
        assertTrue(server.run("nbmp playlist create").contains("Use /nbmp playlist create <name of playlist>"));
        assertTrue(server.run("nbmp playlist add pa").contains("Use /nbmp playlist add <name of playlist> <name of song>"));
        assertTrue(server.run("nbmp playlist remove").contains("Use /nbmp playlist remove"));
        assertTrue(server.run("nbmp playlist songs").contains("Use /nbmp playlist songs <name of playlist>"));
        // Unknown radio and playlist names are reported by type and name.
        assertTrue(server.run("positionradio skip nope").contains("position radio nope not found."));
        assertTrue(server.run("worldradio enable nope").contains("world radio nope not found."));
        assertTrue(server.run("nbmp playlist add nope a").contains("Playlist nope not found."));
        assertTrue(server.run("nbmp playlist songs nope").contains("Playlist nope not found."));
    }
}
