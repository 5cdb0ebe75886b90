package ru.almeto.credit.calculator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings of the calculator screen: interest type (month/day mode), term type (reduce payment
 * or term) and language, kept in the default shared preferences that PlanScheduler and
 * CreditActivity read.
 */
public class PlanSettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.plan_preferences);
	}
}
