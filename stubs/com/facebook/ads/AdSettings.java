/*
 * Stand-in for the ad network's SDK, which is not served: it sends nothing and draws nothing.
 */
package com.facebook.ads;

public class AdSettings {
    /** Test devices only matter to the real network; the stand-in ignores them. */
    public static void addTestDevice(String deviceHash) {
    }
}
