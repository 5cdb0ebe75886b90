// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.common.MobileAds (not served here).
// No network: initialization completes at once (posted to the main thread).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    /** Test switch of this stand-in: when true, every ad load of this SDK reports failure. */
    public static boolean failLoads = false;
    /** Last consent given through setUserConsent (null before any call). */
    public static Boolean userConsent = null;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        post(listener::onInitializationCompleted);
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    /** Runs an SDK callback on the main thread, as the SDK does. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** For the stand-in's ad classes: runs onLoaded, or onFailed when failLoads is set. */
    public static void report(Runnable onLoaded, Runnable onFailed) {
        post(failLoads ? onFailed : onLoaded);
    }
}
