package com.welsaza.streaming;

/**
 * Sink whose close() does nothing, so closing it releases nothing.
 */
public class b implements c {

    @Override
    public void close() {

    }

}
