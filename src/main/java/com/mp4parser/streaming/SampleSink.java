/*
 * A destination for samples that can be closed; it adds no methods of its own.
 */
package com.mp4parser.streaming;

import java.io.Closeable;

public interface SampleSink extends Closeable {


}
