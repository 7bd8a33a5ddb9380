/*
 * Stand-in for the Audience Network SDK, which this build does not have: only the members that the
 * app calls. The banner is an empty view and never fills.
 */
package com.facebook.ads;

public final class AdSize {
    /** The 50 dp banner. */
    public static final AdSize b = new AdSize();

    private AdSize() {
    }
}
