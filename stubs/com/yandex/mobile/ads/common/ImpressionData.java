// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.common.ImpressionData.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
