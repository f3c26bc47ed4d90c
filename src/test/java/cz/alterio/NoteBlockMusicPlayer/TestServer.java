package cz.alterio.NoteBlockMusicPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The stand-in server with this plug-in from the class path, in a test's folder. Output is read
 * as the text printed since the last read.
 */
class TestServer {
    /** Songs a (harp), b (bell) and sub/c (flute), a playlist of each, and a radio of each kind. */
    static final String[] RADIOS = {
        "playlists.yml", "playlists: {pa: [a], pb: [b], pc: [sub/c]}",
        "serverradio.yml", "serverradios: {s1: {enable: true, playlist: pa, repeat: true}}",
        "worldradio.yml", "worldradios: {w1: {enable: true, world: world, playlist: pb, repeat: true, actionbar: true}}",
        "positionradio.yml", "positionradios: {p1: {enable: true, world: world, x: 0, y: 64, z: 0, radius: 10, playlist: pc, repeat: true}}"};

    final Path data;
    private final StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int read = 0;

    /** Writes the songs and the given data files (name, text pairs), then starts. */
    TestServer(Path dir, String plugins, String... files) throws Exception {
        data = dir.resolve("plugins/NoteBlockMusicPlayer");
        song("a", "A", 0);
        song("b", "B", 7);
        song("sub/c", "C", 6);
        for (int i = 0; i + 1 < files.length; i += 2) {
            write(files[i], files[i + 1]);
        }
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start(plugins, true);
    }

    static TestServer withRadios(Path dir, String plugins, String... files) throws Exception {
        String[] all = Arrays.copyOf(RADIOS, RADIOS.length + files.length);
        System.arraycopy(files, 0, all, RADIOS.length, files.length);
        return new TestServer(dir, plugins, all);
    }

    String output() {
        String all = out.toString(StandardCharsets.UTF_8);
        String text = all.substring(read);
        read = all.length();
        return text;
    }

    String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        return output();
    }

    String tick(int ticks) {
        server.tick(ticks);
        return output();
    }

    void write(String name, String text) throws IOException {
        Files.createDirectories(data.resolve(name).getParent());
        Files.writeString(data.resolve(name), text);
    }

    String read(String name) throws IOException {
        return Files.readString(data.resolve(name));
    }

    /** A classic .nbs song at 20 ticks a second: one note (key 45) a tick, of each instrument given. */
    void song(String key, String title, int... instruments) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) instruments.length).putShort((short) 1);
        for (String text : new String[]{title, "Author " + title, "", ""}) {
            b.putInt(text.length()).put(text.getBytes(StandardCharsets.UTF_8));
        }
        b.putShort((short) 2000).put(new byte[3]).put(new byte[20]).putInt(0);
        for (int instrument : instruments) {
            b.putShort((short) 1).putShort((short) 1).put((byte) instrument).put((byte) 45).putShort((short) 0);
        }
        b.putShort((short) 0);
        Files.createDirectories(data.resolve("songs/" + key + ".nbs").getParent());
        Files.write(data.resolve("songs/" + key + ".nbs"), Arrays.copyOf(b.array(), b.position()));
    }
}
