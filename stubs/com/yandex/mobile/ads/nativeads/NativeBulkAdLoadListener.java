// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.List;

public interface NativeBulkAdLoadListener {
    void onAdsLoaded(List<NativeAd> nativeAds);

    void onAdsFailedToLoad(AdRequestError error);
}
