// Stand-in for Google Mobile Ads class com.google.ads.mediation.admob.AdMobAdapter (names the AdMob
// network in AdRequest.Builder.addNetworkExtrasBundle).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
