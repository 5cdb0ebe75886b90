// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.nativeads.NativeAdView.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
