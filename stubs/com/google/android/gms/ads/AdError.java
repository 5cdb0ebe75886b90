// Stand-in for Google Mobile Ads class com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

public class AdError {
    public AdError(String message) {
    }
}
