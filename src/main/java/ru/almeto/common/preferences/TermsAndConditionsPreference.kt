/*
 * Settings entry, titled with the terms and conditions string, that opens the terms link through
 * StringMatcher.openUrl when tapped.
 */
package ru.almeto.common.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.resources.PreferenceStrings
import app.resources.StringMatcher

class TermsAndConditionsPreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs), Preference.OnPreferenceClickListener {

    private fun setupPreference() {
        setTitle(PreferenceStrings.termsAndConditions)
        setOnPreferenceClickListener(this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        StringMatcher.openUrl(
            context,
            context.getString(PreferenceStrings.termsAndConditionsLink)
        )

        // The click always counts as handled, whatever openUrl does with the link.
        return true
    }

    init {
        setupPreference()
    }
}
