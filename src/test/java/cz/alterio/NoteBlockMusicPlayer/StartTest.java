package cz.alterio.NoteBlockMusicPlayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    /**
     * JUnit gives each test a new empty folder, and the plug-in's data goes to
     * plugins/NoteBlockMusicPlayer inside it.
     */
    @TempDir
    Path dir;

    @Test
    void enableWritesDefaultsLoadsAndRegisters() throws Exception {
        // withRadios adds playlists pa, pb and pc, and one server, one world and one position
        // radio, before the test's own files.
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // Nothing has been read yet, so this is the whole startup log.
        String log = server.output();
        assertTrue(log.contains("Plugin NoteBlockMusicPlayer (v1.0.0) is now enable."), log);
        for (String file : new String[]{"config.yml", "messages_en.yml", "songs.yml", "holograms.yml"}) {
            assertTrue(Files.exists(server.data.resolve(file)), file);
        }
        assertTrue(server.read("config.yml").contains("language: en"));
        // Playlist pc holds only sub/c, which TestServer.song wrote with the title C.
        assertTrue(server.run("nbmp playlist songs pc").contains("Songs in playlist pc: 'C'"));
        // the radio permission is registered with default true
        server.run("join Steve world 0 64 5");
        // Steve joins at z 5, which is 5 blocks from radio p1 at 0, 64, 0 with radius 10. Song
        // sub/c has instrument 6, which the stub's instrument list maps to flute.
        assertTrue(server.tick(3).contains("[sound -> Steve] block.note_block.flute"));
        // bStats ran: it completed its own config
        assertTrue(Files.readString(dir.resolve("plugins/bStats/config.yml")).contains("serverUuid"));
    }

    @Test
    void refusesWithoutNoteBlockApiOrBelow125() throws Exception {
        // An empty plug-in list means NoteBlockAPI is not loaded at all.
        String missing = new TestServer(dir.resolve("none"), "").output();
        assertTrue(missing.contains("NoteBlockAPI plugin is not installed or enabled"), missing);
        assertFalse(missing.contains("is now enable."));
        // A name given as "name:version" loads NoteBlockAPI with that version.
        String old = new TestServer(dir.resolve("old"), "NoteBlockAPI:1.2.4").output();
        assertTrue(old.contains("At least NoteBlockAPI 1.2.5 is required"), old);
        assertFalse(old.contains("is now enable."));
        // exactly 1.2.5 is enough
        assertTrue(new TestServer(dir.resolve("threshold"), "NoteBlockAPI:1.2.5").output().contains("is now enable."));
    }

    @Test
    void languagePicksMessagesFileAndFallsBackToEnglish() throws Exception {
        // The files come as (name, text) pairs: the config picks Czech, and the Czech messages
        // file sets just one key.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "config.yml", "language: cs",
                "messages_cs.yml", "COMMAND_PLAYLIST_LIST: 'Seznam:'");
        assertTrue(server.run("nbmp playlist list").contains("[chat -> CONSOLE] Seznam:"));
        // There is no messages_xx.yml, so the reload has to fall back to English.
        server.write("config.yml", "language: xx");
        String reply = server.run("nbmp reload") + server.run("nbmp playlist list");
        assertTrue(reply.contains("messages_xx.yml not found, changing to english!"), reply);
        assertTrue(reply.contains("Playlists:"), reply);
        // an edited English text is what the next reply says
        server.write("messages_en.yml", "COMMAND_PLAYLIST_LIST: '&aLists:'");
        // The &a code in the file comes back as the section sign colour code.
        assertTrue(server.run("nbmp reload", "nbmp playlist list").contains("\u00a7aLists:"));
    }

    @Test
    void songsAreLoadedUnderTheirKeysAndSongsYmlOverrides() throws Exception {
        // The readme has no .nbs extension, ".nbs" has an empty name, and broken.nbs cannot be
        // decoded, yet the playlist names all of them.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "songs/readme", "x", "songs/.nbs", "x",
                "songs/broken.nbs", "not a song", "playlists.yml", "playlists: {all: [a, b, sub/c, broken, readme]}");
        String songs = server.read("songs.yml");
        assertTrue(songs.contains("sub/c:") && songs.contains("title: A") && songs.contains("author: Author B"), songs);
        assertFalse(songs.contains("broken") || songs.contains("readme"), songs);
        // Songs that were not loaded drop out of the playlist, so only the three real ones are
        // listed.
        assertTrue(server.run("nbmp playlist songs all").contains("'A', 'B', 'C'"));
        // A title changed in songs.yml wins over the one in the .nbs file after the next reload.
        server.write("songs.yml", songs.replace("title: A", "title: Anthem"));
        assertTrue(server.run("nbmp reload", "nbmp playlist songs all").contains("'Anthem', 'B', 'C'"));
    }

    @Test
    void configTypeFileNamesComeFromConfigYml() throws Exception {
        // The config_Playlists key moves the playlists file to lists/mine.yml.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "config.yml", "config_Playlists: lists/mine.yml",
                "lists/mine.yml", "playlists: {mine: [a]}");
        assertTrue(server.run("nbmp playlist list").contains("Playlists: mine"));
        server.run("nbmp playlist create more");
        assertTrue(server.read("lists/mine.yml").contains("more: []"));
        // The default playlists.yml is never written when the config names another file.
        assertFalse(Files.exists(server.data.resolve("playlists.yml")));
    }

    @Test
    void reloadAnswersFailureForABrokenConfig() throws Exception {
        TestServer server = new TestServer(dir, "NoteBlockAPI");
        assertTrue(server.run("nbmp reload").contains("Configs, songs and playlists were reloaded."));
        // The flow sequence is never closed, so this is not valid YAML.
        server.write("playlists.yml", "playlists: [unclosed");
        assertTrue(server.run("nbmp reload").contains("Reload failed, check the configs."));
        assertTrue(server.run("nbmp playlist reload").contains("Playlists reload failed"));
    }
}
