package app.resources;

import ru.almeto.credit.calculator.R;

/**
 * String resources of the consent, privacy policy and terms rows in the settings.
 */
public final class PreferenceStrings {
    public static final int consent = R.string.consent_preference_title;
    public static final int privacyPolicy = R.string.privacy_policy;
    public static final int privacyPolicyLink = R.string.privacy_policy_url;
    public static final int termsAndConditions = R.string.terms_and_conditions;
    public static final int termsAndConditionsLink = R.string.terms_and_conditions_url;
}
