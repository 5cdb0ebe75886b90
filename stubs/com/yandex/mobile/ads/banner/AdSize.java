// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.banner.AdSize.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A size of width x height dp. */
    public static AdSize flexibleSize(int width, int height) {
        return new AdSize(width, height);
    }

    public int getHeight() {
        return height;
    }
}
