// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.nativeads.NativeBulkAdLoader.
// No network: loadAds hands back the asked number of placeholder ads (or fails while MobileAds.failLoads is set).
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class NativeBulkAdLoader {
    private NativeBulkAdLoadListener listener;

    public NativeBulkAdLoader(Context context) {
    }

    public void setNativeBulkAdLoadListener(NativeBulkAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The configuration is ignored and, unless loads fail, exactly adsCount identical placeholder
     * ads arrive, where the SDK may deliver fewer.
     */
    public void loadAds(NativeAdRequestConfiguration configuration, int adsCount) {
        final NativeBulkAdLoadListener target = listener;
        MobileAds.report(() -> {
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < adsCount; i++) {
                ads.add(new NativeAd() {
                    private final NativeAdAssets assets = new NativeAdAssets();

                    @Override
                    public NativeAdAssets getAdAssets() {
                        return assets;
                    }

                    @Override
                    public void bindNativeAd(NativeAdViewBinder binder) {
                        binder.bind(assets);
                    }
                });
            }
            if (target != null) target.onAdsLoaded(ads);
        }, () -> {
            if (target != null) target.onAdsFailedToLoad(new AdRequestError("stand-in: load failed"));
        });
    }
}
