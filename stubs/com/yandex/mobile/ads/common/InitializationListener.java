// Stand-in for the Yandex Mobile Ads SDK 5.x interface com.yandex.mobile.ads.common.InitializationListener.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
