package com.welsaza.streaming;

import java.util.ArrayList;
import java.util.List;

/**
 * Sink that holds one list of samples until its box writes them; close() does nothing, so closing
 * it releases nothing.
 */
public class b implements c {
    public final List<d> samples = new ArrayList<d>();

    @Override
    public void close() {

    }

}
