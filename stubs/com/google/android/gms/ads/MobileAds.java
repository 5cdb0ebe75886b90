// Stand-in for Google Mobile Ads (play-services-ads) class com.google.android.gms.ads.MobileAds (not served here).
// No network: initialization completes at once (posted to the main thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test switch of this stand-in: when true, every ad load of this SDK reports failure. */
    public static boolean failLoads = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** For the stand-in's ad classes: runs onLoaded, or onFailed when failLoads is set. */
    public static void report(Runnable onLoaded, Runnable onFailed) {
        post(failLoads ? onFailed : onLoaded);
    }
}
