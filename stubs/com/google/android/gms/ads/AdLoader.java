// Stand-in for Google Mobile Ads class com.google.android.gms.ads.AdLoader.
// No network: loadAds hands back the asked number of placeholder native ads (or fails while
// MobileAds.failLoads is set).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        MobileAds.report(() -> {
            for (int i = 0; i < maxNumberOfAds; i++) {
                if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new PlaceholderNativeAd());
            }
        }, () -> {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError("stand-in: load failed"));
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored here; the real SDK loads ads from that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Options are dropped in this stub; the real SDK applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** A text-only ad with no icon. */
    private static class PlaceholderNativeAd extends NativeAd {
        @Override
        public void destroy() {
        }

        @Override
        public String getBody() {
            return "AdMob ad";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public String getHeadline() {
            return "Ad";
        }

        @Override
        public Image getIcon() {
            return null;
        }
    }
}
