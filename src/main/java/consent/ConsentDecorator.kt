package consent

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import ru.almeto.credit.calculator.R

/**
 * The consent dialog. version is the consent text's version; type says what is asked.
 */
open class ConsentDecorator(val version: Int, val type: ConsentType) {

    /**
     * Asks whether ads may be personalised; the answer goes to the listener. Closing the dialog
     * without an answer changes nothing.
     */
    open fun showConsent(activity: FragmentActivity, listener: ConsentListener) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.consent_dialog_title)
            .setMessage(R.string.consent_dialog_message)
            .setPositiveButton(R.string.consent_dialog_allow) { _, _ ->
                listener.onConsentChanged(ConsentInfo(true))
            }
            .setNegativeButton(R.string.consent_dialog_refuse) { _, _ ->
                listener.onConsentChanged(ConsentInfo(false))
            }
            .show()
    }
}
