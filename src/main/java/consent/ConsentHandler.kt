package consent

import android.app.Activity
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import chain.ChainTask
import ru.almeto.credit.calculator.lib.LoansApplication

/**
 * Base of the app's consent manager: keeps the latest answer in the app's preferences, so that
 * the startup step hands it to the ads again at the next start. Subclasses say which dialog to
 * show and where else the answer goes.
 */
abstract class ConsentHandler : ConsentManager {

    val consentInfo: ConsentInfo?
        get() = preferences().let {
            if (it.contains(KEY_GRANTED)) ConsentInfo(it.getBoolean(KEY_GRANTED, false)) else null
        }

    override fun updateAdsInfo(info: ConsentInfo?) {
        val editor = preferences().edit()
        if (info == null) editor.remove(KEY_GRANTED) else editor.putBoolean(KEY_GRANTED, info.isGranted)
        editor.apply()
    }

    override fun createTask(activity: Activity?): ChainTask<Void> = ChainTask { onDone, _ ->
        consentInfo?.let { updateAdsInfo(it) }
        onDone.onResult(null)
    }

    private fun preferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(LoansApplication.getInstance())

    private companion object {
        const val KEY_GRANTED = "consent_granted"
    }
}
