// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.rewarded.RewardedAdEventListener.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError adRequestError);

    void onAdShown();

    void onAdDismissed();

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);
}
