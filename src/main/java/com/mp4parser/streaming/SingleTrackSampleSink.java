/*
 * Keeps one list of samples and lets a box write them as one box: an 8-byte header of a 32-bit
 * size and the type's four characters, then each sample's remaining bytes in list order.
 */
package com.mp4parser.streaming;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Sink that holds one list of samples until its box writes them; close() does nothing, so closing
 * it releases nothing.
 */
public class SingleTrackSampleSink implements SampleSink {
    public final List<Sample> samples = new ArrayList<Sample>();

    @Override
    public void close() {

    }

    static final class SampleBox extends WriteOnlyBox {
        final SingleTrackSampleSink outer;

        SampleBox(SingleTrackSampleSink sink, String type) {
            super(type);
            outer = sink;
        }

        public long getSize() {
            // The 8 counts the size and type fields, so samples of 100 and 50 remaining bytes give
            // 158.
            long size = 8;

            for (Sample sample : outer.samples) {
                size += sample.getContent().remaining();
            }

            return size;
        }

        public void getBox(WritableByteChannel writableByteChannel) throws IOException {
            ArrayList<ByteBuffer> data = new ArrayList<ByteBuffer>();
            // The size is summed here from the same buffers that are then written.
            long size = 8;

            for (Sample sample : outer.samples) {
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
