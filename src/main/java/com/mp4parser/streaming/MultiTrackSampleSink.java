/*
 * Keeps each track's samples in one shared map and gives each track a box that writes them as a
 * single box. The box header's size counts its 8 header bytes plus every sample's remaining bytes,
 * and the samples follow in list order.
 */
package com.mp4parser.streaming;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sink that holds the samples of each track until its box writes them; close() does nothing, so
 * closing it releases nothing.
 */
public class MultiTrackSampleSink implements SampleSink {
    public final Map<StreamingTrack, List<Sample>> samples = new HashMap<StreamingTrack, List<Sample>>();

    @Override
    public void close() {

    }

    static final class SampleBox extends WriteOnlyBox {
        /**
         * Its map must hold a list for this box's track before getSize or getBox, since a missing
         * key gives null and the loop then throws.
         */
        final MultiTrackSampleSink outer;
        private final StreamingTrack streamingTrack;

        SampleBox(MultiTrackSampleSink sink, String type, StreamingTrack streamingTrack) {
            super(type);
            outer = sink;
            this.streamingTrack = streamingTrack;
        }

        public long getSize() {
            // Two samples with 100 and 50 remaining bytes give 8 + 100 + 50 = 158.
            long size = 8;

            for (Sample sample : outer.samples.get(this.streamingTrack)) {
                size += sample.getContent().remaining();
            }

            return size;
        }

        public void getBox(WritableByteChannel writableByteChannel) throws IOException {
            ArrayList<ByteBuffer> data = new ArrayList<ByteBuffer>();
            long size = 8;

            for (Sample sample : outer.samples.get(this.streamingTrack)) {
                ByteBuffer buf = sample.getContent();
                size += buf.remaining();
                data.add(buf);
            }

            ByteBuffer header = ByteBuffer.allocate(8);
            IsoTypeWriter.writeUInt32(header, size);
            header.put(IsoFile.fourCCtoBytes(getType()));
            ((Buffer) header).rewind();
            writableByteChannel.write(header);

            for (ByteBuffer b : data) {
                writableByteChannel.write(b);
            }

        }
    }
}
