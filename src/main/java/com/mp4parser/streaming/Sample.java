package com.mp4parser.streaming;

import java.nio.ByteBuffer;

/**
 * Source of one sample's bytes. Callers take remaining() as the sample length.
 */
public interface Sample {
    /**
     * @return the sample data as ByteBuffer
     */
    ByteBuffer getContent();

}
