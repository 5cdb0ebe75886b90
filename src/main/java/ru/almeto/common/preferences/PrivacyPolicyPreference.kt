/*
 * Settings entry, titled with the privacy policy string, that opens the policy link through
 * StringMatcher.openUrl when tapped.
 */
package ru.almeto.common.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.resources.PreferenceStrings
import app.resources.StringMatcher

class PrivacyPolicyPreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs), Preference.OnPreferenceClickListener {

    private fun setupPreference() {
        setTitle(PreferenceStrings.privacyPolicy)
        setOnPreferenceClickListener(this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        StringMatcher.openUrl(
            context,
            context.getString(PreferenceStrings.privacyPolicyLink)
        )
        // Returning true marks the click as handled.
        return true
    }

    init {
        setupPreference()
    }
}
