package com.welsaza.streaming;

/**
 * Sink whose close() does nothing, so closing it releases nothing.
 */
public class a_2 implements c {

    @Override
    public void close() {

    }

}
