package com.welsaza.streaming;

import com.mp4parser.streaming.StreamingTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sink that holds the samples of each track until its box writes them; close() does nothing, so
 * closing it releases nothing.
 */
public class a_2 implements c {
    public final Map<StreamingTrack, List<d>> samples = new HashMap<StreamingTrack, List<d>>();

    @Override
    public void close() {

    }

}
