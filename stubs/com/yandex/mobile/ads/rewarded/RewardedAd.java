// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.rewarded.RewardedAd.
// No network: loadAd reports loaded (or failed while MobileAds.failLoads is set); show shows nothing,
// reports shown, rewarded and dismissed.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class RewardedAd {
    private String adUnitId;
    private RewardedAdEventListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.report(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(new AdRequestError("stand-in: load failed"));
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        listener.onAdShown();
        listener.onRewarded(new Reward() {
        });
        listener.onAdDismissed();
    }
}
