// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.nativeads.NativeAdAssets.
// The stand-in's ads carry a body text only.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    public String getAge() {
        return null;
    }

    public String getBody() {
        return "Yandex ad";
    }

    public String getDomain() {
        return null;
    }

    public Object getIcon() {
        return null;
    }

    public Object getImage() {
        return null;
    }

    public Object getMedia() {
        return null;
    }

    public String getSponsored() {
        return null;
    }

    public String getWarning() {
        return null;
    }
}
