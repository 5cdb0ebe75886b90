// Stand-in for the Yandex Mobile Ads SDK 5.x class com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration.
package com.yandex.mobile.ads.nativeads;

import java.util.Map;

public final class NativeAdRequestConfiguration {
    private NativeAdRequestConfiguration() {
    }

    public static final class Builder {
        /**
         * Here the ad unit id and parameters are discarded.
         */
        public Builder(String adUnitId) {
        }

        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration();
        }
    }
}
