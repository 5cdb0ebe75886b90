package app.ads;

import ru.almeto.credit.calculator.R;

/**
 * String resources holding the AdMob ad unit ids.
 */
public final class AdUnitIds {
    public static final int banner = R.string.admob_banner_ad_unit_id;
    public static final int nativeAd = R.string.admob_native_ad_unit_id;
    public static final int rewarded = R.string.admob_rewarded_ad_unit_id;
}
