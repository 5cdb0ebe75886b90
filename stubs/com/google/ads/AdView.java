// Stand-in for the old Google AdMob SDK class com.google.ads.AdView (not served here).
// A plain placeholder banner with a word; loadAd fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setMinHeight((int) (adSize.getHeight() * activity.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
