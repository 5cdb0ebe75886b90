// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.nativeads.MediaView.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
