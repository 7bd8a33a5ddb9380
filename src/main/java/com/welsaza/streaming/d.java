package com.welsaza.streaming;

import java.nio.ByteBuffer;

/**
 * Source of one sample's bytes. Callers take remaining() as the sample length.
 */
public interface d {
    /**
     * @return the sample data as ByteBuffer
     */
    ByteBuffer a();

}
