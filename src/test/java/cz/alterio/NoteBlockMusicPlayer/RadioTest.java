/*
 * Tests how radios decide what each player hears, reading the sounds and action bar texts the test
 * server prints. Each test starts a server in a fresh folder with its own playlists and radio
 * files or with TestServer.withRadios, moves players with join, move and quit, and checks which
 * instrument, position, volume and pitch reach Steve; one test also reads the radio manager
 * directly.
 */
package cz.alterio.NoteBlockMusicPlayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.player.ServerRadio;

/**
 * Server radio s1 plays harp, world radio w1 (in world) bell, position radio p1 (0 64 0, radius
 * 10) flute.
 */
class RadioTest {
    /**
     * Prefixes of the printed sound lines, followed in the output by position, volume and pitch.
     */
    private static final String HARP = "[sound -> Steve] block.note_block.harp";
    private static final String BELL = "[sound -> Steve] block.note_block.bell";
    private static final String FLUTE = "[sound -> Steve] block.note_block.flute";

    @TempDir
    Path dir;

    @Test
    void serverRadioPlaysToEveryPlayerWithVolumeAndActionBar() throws Exception {
        // s2 is also enabled, but only one server radio may be.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "playlists.yml", "playlists: {pa: [a, b]}",
                "serverradio.yml", "serverradios: {s1: {enable: true, playlist: pa, volume: 50, actionbar: true}, s2: {enable: true, playlist: pa}}");
        String log = server.output();
        assertTrue(log.contains("Only one server radio can be enabled, s2 was disabled."), log);
        // The end has no world or position radio, so only s1 can reach Steve there.
        String heard = server.run("join Steve world_the_end 0 0 0") + server.tick(6);
        assertTrue(heard.contains("[actionbar -> Steve] \u00a76Now playing: \u00a7eA"), heard);
        // Volume 50 is sent as 0.50; the server radio's sound is placed at the player, 0 0 0 in
        // the end.
        assertTrue(heard.contains(HARP + " at world_the_end 0.0 0.0 0.0 volume 0.50 pitch 1.00"), heard);
        // the next song follows, and without repeat the playlist ends after it
        assertTrue(heard.contains("Now playing: \u00a7eB") && heard.indexOf(BELL) > heard.indexOf(HARP), heard);
        assertFalse(server.tick(40).contains("[sound"));
    }

    @Test
    void worldRadioPlaysInItsWorldAndOnlyOnePerWorld() throws Exception {
        // w1 and w2 share world, and w3 names a world the server lacks, so WorldRadio leaves it
        // unloaded and logs it.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "playlists.yml", "playlists: {pb: [b]}",
                "worldradio.yml", "worldradios: {w1: {enable: true, world: world, playlist: pb, repeat: true}, "
                        + "w2: {enable: true, world: world, playlist: pb}, w3: {enable: true, world: nowhere, playlist: pb}}");
        String log = server.output();
        assertTrue(log.contains("Only one world radio can be enabled in world world"), log);
        assertTrue(log.contains("world radio w3: world nowhere doesn't exist."), log);
        // 500 blocks out, Steve still hears w1: a world radio has no range.
        server.run("join Steve world 500 64 500");
        assertTrue(server.tick(5).contains(BELL));
        server.run("move Steve world_nether 0 64 0");
        // The nether is outside w1's world, so the bell stops.
        assertFalse(server.tick(5).contains(BELL));
    }

    @Test
    void positionRadioPlaysWithinItsRadius() throws Exception {
        // The song path sub/c names a file in a subfolder under songs/.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "playlists.yml", "playlists: {pc: [sub/c]}",
                "positionradio.yml", "positionradios: {p1: {enable: true, world: world, x: 0, y: 64, z: 0, radius: 10, playlist: pc, repeat: true}}");
        server.run("join Steve world 0 64 11");
        // z 11 is one block beyond radius 10.
        assertFalse(server.tick(5).contains(FLUTE));
        server.run("move Steve world 0 64 9");
        // At z 9 he hears it, sounded at the radio's point, not his own.
        assertTrue(server.tick(5).contains(FLUTE + " at world 0.0 64.0 0.0"));
    }

    @Test
    void prioritiesFollowTheMovingPlayer() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // Outside p1 but in w1's world, the world radio wins over the server radio.
        server.run("join Steve world 0 64 100");
        String heard = server.tick(5);
        assertTrue(heard.contains(BELL) && !heard.contains(HARP) && !heard.contains(FLUTE), heard);
        assertTrue(heard.contains("[actionbar -> Steve] \u00a76Now playing: \u00a7eB"), heard);
        // Inside p1 the position radio outranks both others.
        server.run("move Steve world 0 64 5");
        heard = server.tick(1) + server.tick(5);
        assertTrue(heard.contains(FLUTE) && !heard.contains(HARP) && !heard.contains(BELL), heard);
        // In the nether only s1 is left.
        server.run("move Steve world_nether 0 64 0");
        heard = server.tick(1) + server.tick(5);
        assertTrue(heard.contains(HARP) && !heard.contains(BELL) && !heard.contains(FLUTE), heard);
        server.run("quit Steve");
        assertFalse(server.tick(5).contains("[sound"));
        // joining again puts the player back in the radios
        server.run("join Steve world 0 64 100");
        assertTrue(server.tick(5).contains(BELL));
    }

    @Test
    void disabledWorldRadioLetsTheServerRadioThrough() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // Disabling w1 from the console passes Steve down to s1.
        server.run("join Steve world 0 64 100", "worldradio disable w1");
        String heard = server.tick(5);
        assertTrue(heard.contains(HARP) && !heard.contains(BELL), heard);
    }

    @Test
    void radioPermissionNodeDecidesWhoHears() throws Exception {
        TestServer server = TestServer.withRadios(dir, "NoteBlockAPI");
        // The node is denied before he joins.
        server.run("perm Steve nbmp.radio.world.w1 false", "join Steve world 0 64 100");
        String heard = server.tick(5);
        // without the world radio the server radio is next in line
        assertTrue(heard.contains(HARP) && !heard.contains(BELL), heard);
        // With all three nodes denied and Steve inside p1, he hears nothing.
        server.run("perm Steve nbmp.radio.server.s1 false", "perm Steve nbmp.radio.position.p1 false", "move Steve world 0 64 5");
        server.tick(1);
        assertFalse(server.tick(5).contains("[sound"));
        // a radio counts only the players it holds: nodes given back change nothing before it takes him in
        server.run("perm Steve nbmp.radio.server.s1 true", "perm Steve nbmp.radio.position.p1 true");
        // Steve is the only online player.
        Player steve = Bukkit.getOnlinePlayers().iterator().next();
        RadioManager radios = NoteBlockMusicPlayer.getInstance().getRadioManager();
        assertFalse(radios.getRadio(ServerRadio.class, "s1").isListening(steve));
        assertFalse(radios.getRadio(PositionRadio.class, "p1").isListening(steve));
    }

    @Test
    void radioVolumeIsClampedAndDelayPausesBetweenSongs() throws Exception {
        // Volume 150 is clamped to 1.00 and -5 to 0.00; delay 1 is one second, 20 ticks, between
        // songs.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "playlists.yml", "playlists: {pa: [a], pb: [b]}",
                "serverradio.yml", "serverradios: {s1: {enable: true, playlist: pa, repeat: true, volume: 150, delay: 1}}",
                "worldradio.yml", "worldradios: {w1: {enable: true, world: world_nether, playlist: pb, repeat: true, volume: -5}}");
        server.run("join Steve world 0 64 0");
        String heard = server.tick(2);
        assertTrue(heard.contains(HARP + " at world 0.0 64.0 0.0 volume 1.00"), heard);
        // one second between the song's end and its next start
        assertFalse(server.tick(19).contains(HARP));
        // No harp in the 19 ticks after, then harp within three more.
        assertTrue(server.tick(3).contains(HARP));
        server.run("move Steve world_nether 0 64 0");
        // Clamped to 0.00, the note is still sent.
        assertTrue(server.tick(3).contains(BELL + " at world_nether 0.0 64.0 0.0 volume 0.00"));
    }

    @Test
    void positionRadiosOverlapButServerRadiosExcludeEachOther() throws Exception {
        // Steve at x 2 is two blocks from p1 and three from p2, and both reach him; s1 and s2 are
        // both enabled at load.
        TestServer server = new TestServer(dir, "NoteBlockAPI", "playlists.yml", "playlists: {pa: [a], pb: [b], pc: [sub/c]}",
                "serverradio.yml", "serverradios: {s1: {enable: true, playlist: pa, repeat: true}, s2: {enable: true, playlist: pb, repeat: true}}",
                "positionradio.yml", "positionradios: {p1: {enable: true, world: world, x: 0, y: 64, z: 0, playlist: pc, repeat: true}, "
                        + "p2: {enable: true, world: world, x: 5, y: 64, z: 0, playlist: pb, repeat: true}}");
        server.run("join Steve world 2 64 0");
        String heard = server.tick(5);
        // Both position radios play to him at once, and neither server radio.
        assertTrue(heard.contains(FLUTE) && heard.contains(BELL) && !heard.contains(HARP), heard);
        // both server radios enabled again: the player hears one of them only
        server.run("serverradio enable s1", "serverradio enable s2", "move Steve world_nether 0 64 0");
        heard = server.tick(1) + server.tick(5);
        // Exactly one of harp and bell, so only one server radio plays to him.
        assertTrue(heard.contains(HARP) ^ heard.contains(BELL), heard);
    }
}
