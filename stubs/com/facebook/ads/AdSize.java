/*
 * Stand-in for the ad network's SDK, which is not served: it sends nothing and draws nothing.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    /** Height in dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
