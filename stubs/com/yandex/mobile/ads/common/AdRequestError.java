// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.common.AdRequestError.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    public AdRequestError(String description) {
    }
}
