// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.rewarded.Reward.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
