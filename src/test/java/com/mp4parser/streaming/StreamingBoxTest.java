/*
 * Checks that both sample box writers, one reading a single sink's list and one reading a track's
 * list from a per-track map, produce the same mdat box. Each must report a size of 158 and write a
 * 4-byte size, the 4-byte type and then the samples in the order they were added.
 */
package com.mp4parser.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.Arrays;

public class StreamingBoxTest {

    @Test
    public void aBoxOfTheSinksSamplesIsItsHeaderThenTheSamples() throws Exception {
        byte[] first = new byte[100];
        byte[] second = new byte[50];
        Arrays.fill(first, (byte) 1);
        Arrays.fill(second, (byte) 2);
        SingleTrackSampleSink list = new SingleTrackSampleSink();
        list.samples.add(() -> ByteBuffer.wrap(first));
        list.samples.add(() -> ByteBuffer.wrap(second));
        StreamingTrack track = new AbstractStreamingTrack() {
            public long getTimescale() { return 1000; }
            public String getHandler() { return "vide"; }
            public String getLanguage() { return "eng"; }
            public void close() { }
        };
        MultiTrackSampleSink byTrack = new MultiTrackSampleSink();
        // The map entry shares the single sink's list, so both boxes read identical samples.
        byTrack.samples.put(track, list.samples);

        // 158 = 4 size bytes + 4 type bytes + 100 + 50 sample bytes.
        byte[] expected = ByteBuffer.allocate(158).putInt(158).put("mdat".getBytes("US-ASCII"))
                .put(first).put(second).array();
        for (WriteOnlyBox box : new WriteOnlyBox[]{new SingleTrackSampleSink.SampleBox(list, "mdat"),
                new MultiTrackSampleSink.SampleBox(byTrack, "mdat", track)}) {
            assertEquals(158, box.getSize());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            box.getBox(Channels.newChannel(out));
            assertArrayEquals(expected, out.toByteArray());
        }
    }
}
