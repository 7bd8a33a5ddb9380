package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The MPEG audio Layer III (MP3) frames of a file, found by walking their headers, and the cut of
 * a span of them on frame boundaries.
 */
final class Mp3Frames {
    private static final int[] KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES = {44100, 48000, 32000};

    private final byte[] data;
    // Offset and length of each frame.
    private final List<int[]> frames = new ArrayList<int[]>();
    private final int sampleRate;
    private final int samplesPerFrame;

    /**
     * Reads the file and walks its frames. A file without any frame throws an IOException.
     */
    Mp3Frames(File file) throws IOException {
        data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        int pos = 0;
        // An ID3v2 tag at the head is stepped over whole: its 10-byte header, its syncsafe size,
        // and a 10-byte footer when flagged.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        // The first frame is the first header that the end of the file or a header of the same
        // stream follows; from there the frames are walked until a header is not valid.
        int first = 0;
        for (; pos + 4 <= data.length; pos++) {
            int len = frameLength(header(pos), 0);
            if (len > 0 && (pos + len == data.length || frameLength(header(pos + len), header(pos)) > 0)) {
                first = header(pos);
                break;
            }
        }
        int len;
        while (first != 0 && (len = frameLength(header(pos), first)) > 0 && pos + len <= data.length) {
            frames.add(new int[]{pos, len});
            pos += len;
        }
        boolean mpeg1 = ((first >>> 19) & 3) == 3;
        sampleRate = sampleRate(first);
        samplesPerFrame = mpeg1 ? 1152 : 576;
        // A Xing or Info frame at the head holds the stream's length, not sound: it is left out.
        if (!frames.isEmpty()) {
            boolean mono = ((first >>> 6) & 3) == 3;
            int tag = frames.get(0)[0] + 4 + (((first >>> 16) & 1) == 0 ? 2 : 0) + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            String word = tag + 4 <= frames.get(0)[0] + frames.get(0)[1] ? new String(data, tag, 4, "ISO-8859-1") : "";
            if (word.equals("Xing") || word.equals("Info")) {
                frames.remove(0);
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("No MP3 frame in " + file);
        }
    }

    private int header(int pos) {
        return pos + 4 > data.length ? 0
                : (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
    }

    private static int sampleRate(int header) {
        int version = (header >>> 19) & 3;
        // MPEG 1, 2 and 2.5 (versions 3, 2 and 0) run at the full, half and quarter rates.
        return RATES[(header >>> 10) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    /**
     * The length of the Layer III frame with this header, or 0 when the header is not valid or,
     * given a first header, is not of the same version, layer and sample rate.
     */
    private static int frameLength(int header, int first) {
        int version = (header >>> 19) & 3;
        int bitrate = (header >>> 12) & 15;
        if ((header >>> 21) != 0x7ff || version == 1 || ((header >>> 17) & 3) != 1 || bitrate == 0 || bitrate == 15
                || ((header >>> 10) & 3) == 3 || (first != 0 && (header & 0xfffe0c00) != (first & 0xfffe0c00))) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        return (mpeg1 ? 144000 : 72000) * (mpeg1 ? KBPS_V1 : KBPS_V2)[bitrate] / sampleRate(header) + ((header >>> 9) & 1);
    }

    int durationMs() {
        return (int) ((long) frames.size() * samplesPerFrame * 1000 / sampleRate);
    }

    /**
     * Writes the frames whose start falls in [startMs, endMs), without the ID3 tag, and returns
     * how many there were.
     */
    int write(File out, int startMs, int endMs) throws IOException {
        OutputStream os = new FileOutputStream(out);
        int count = 0;
        try {
            for (int i = 0; i < frames.size(); i++) {
                long start = (long) i * samplesPerFrame * 1000;
                if (start >= (long) startMs * sampleRate && start < (long) endMs * sampleRate) {
                    os.write(data, frames.get(i)[0], frames.get(i)[1]);
                    count++;
                }
            }
        } finally {
            os.close();
        }
        return count;
    }
}
