package ads;

import ru.almeto.credit.calculator.R;

/**
 * String resources holding the Yandex ad unit ids.
 */
public final class AdUnitIds {
    public static final int DEFAULT_BANNER_AD = R.string.yandex_banner_ad_unit_id;
    public static final int DEFAULT_NATIVE_AD = R.string.yandex_native_ad_unit_id;
    public static final int DEFAULT_REWARDED_AD = R.string.yandex_rewarded_ad_unit_id;
}
