// Stand-in for the NoteBlockAPI library: written from its callers, only the members the plug-in calls.
package com.xxmicloxx.NoteBlockAPI.utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.xxmicloxx.NoteBlockAPI.model.Song;

/** Reads Note Block Studio .nbs files, the classic format and versions 1 to 5 of the newer one. */
public final class NBSDecoder {
    private NBSDecoder() {
    }

    /** The song, or null when the file can't be read as one. */
    public static Song parse(File songFile) {
        try {
            return parse(ByteBuffer.wrap(Files.readAllBytes(songFile.toPath())).order(ByteOrder.LITTLE_ENDIAN));
        } catch (Exception e) {
            return null;
        }
    }

    private static Song parse(ByteBuffer in) {
        int version = 0;
        if (in.getShort() == 0) {
            version = in.get();
            if (version < 1 || version > 5) {
                throw new IllegalArgumentException("Unknown .nbs version " + version);
            }
            in.get(); // vanilla instrument count
            if (version >= 3) {
                in.getShort(); // song length
            }
        }
        in.getShort(); // layer count
        String title = string(in);
        String author = string(in);
        string(in); // original author
        string(in); // description
        int tempo = in.getShort();
        skip(in, 3 + 5 * 4); // auto-save, auto-save duration, time signature, five statistics
        string(in); // import file name
        if (version >= 4) {
            skip(in, 4); // loop on/off, max loop count, loop start tick
        }
        Map<Integer, List<Song.Note>> notes = new HashMap<>();
        int tick = -1;
        for (int jump = in.getShort() & 0xFFFF; jump != 0; jump = in.getShort() & 0xFFFF) {
            tick += jump;
            int layer = -1;
            for (int step = in.getShort() & 0xFFFF; step != 0; step = in.getShort() & 0xFFFF) {
                layer += step;
                byte instrument = in.get();
                byte key = in.get();
                byte velocity = 100;
                if (version >= 4) {
                    velocity = in.get();
                    skip(in, 3); // panning, fine pitch
                }
                notes.computeIfAbsent(tick, t -> new ArrayList<>()).add(new Song.Note(layer, instrument, key, velocity));
            }
        }
        return new Song(title, author, tempo > 0 ? tempo / 100f : 10f, (short) Math.max(0, Math.min(tick, Short.MAX_VALUE)), notes);
    }

    private static String string(ByteBuffer in) {
        int length = in.getInt();
        if (length < 0 || length > in.remaining()) {
            throw new IllegalArgumentException("Bad string length " + length);
        }
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void skip(ByteBuffer in, int count) {
        in.position(in.position() + count);
    }
}
