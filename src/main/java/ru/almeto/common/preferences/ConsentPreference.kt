/*
 * Settings entry that opens the app's consent dialog when tapped and passes the user's answer on
 * to the consent manager. Setup in init takes a consent decorator from the manager in the app
 * component and builds a change listener around the same manager. A click looks for a
 * FragmentActivity behind the preference's context that is not finishing and shows the dialog with
 * this preference as its listener; the answer then reaches updateAdsInfo.
 */
package ru.almeto.common.preferences

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import consent.ConsentDecorator
import consent.ConsentInfo
import consent.ConsentListener
import app.resources.PreferenceStrings
import ru.almeto.credit.calculator.lib.LoansApplication
import wrappers.BaseContextProvider

class ConsentPreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs), Preference.OnPreferenceClickListener, ConsentListener {

    private lateinit var consentDecorator: ConsentDecorator
    private var consentChangeListener: ConsentChangeListener? = null

    /**
     * Interface for a consent change.
     */
    interface ConsentChangeListener {

        fun onConsentChanged(consentInfo: ConsentInfo?)
    }

    /**
     * Unwraps one level of BaseContextProvider; any other context that is not an Activity yields
     * null.
     */
    private fun findActivity(): Activity? {
        val ctx = context
        if (ctx is BaseContextProvider) {
            ctx.baseContext.let {
                if (it is Activity)
                    return it
            }
        }
        else if (ctx is Activity)
            return ctx

        return null
    }

    private fun setupPreference() {
        setTitle(PreferenceStrings.consent)
        setOnPreferenceClickListener(this)
        // The dialog comes from the app's consent manager, and the answer goes back to it for the ads.
        val consentManager = LoansApplication.getAppComponent().getConsentManager()
        consentDecorator = consentManager.createConsentDecorator()
        consentChangeListener = object : ConsentChangeListener {
            override fun onConsentChanged(consentInfo: ConsentInfo?) {
                consentManager.updateAdsInfo(consentInfo)
            }
        }
    }

    override fun onConsentChanged(consentInfo: ConsentInfo?) {
        consentChangeListener ?.onConsentChanged(consentInfo)
    }

    /**
     * Returns false, leaving the click unhandled, when no activity is found or it is finishing or
     * is not a FragmentActivity.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        findActivity() ?.let { activity ->
            if (!activity.isFinishing && activity is FragmentActivity) {
                consentDecorator.showConsent(activity, this)
                return true
            }
        }

        return false
    }

    /**
     * Placed after the field declarations, so the null initializer of consentChangeListener runs
     * before setupPreference assigns it instead of overwriting it.
     */
    init {
        setupPreference()
    }
}
