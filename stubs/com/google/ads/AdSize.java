// Stand-in for the old Google AdMob SDK class com.google.ads.AdSize.
package com.google.ads;

public class AdSize {
    /** Full screen width; the stand-in's height is 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
