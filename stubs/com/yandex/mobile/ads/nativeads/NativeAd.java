// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.nativeads.NativeAd.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {
    NativeAdAssets getAdAssets();

    void bindNativeAd(NativeAdViewBinder binder);
}
