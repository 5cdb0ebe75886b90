package consent

import android.app.Activity
import chain.ChainTask

/**
 * Base of the app's consent manager: keeps the latest answer. Subclasses say which dialog to show
 * and where else the answer goes.
 */
abstract class ConsentHandler : ConsentManager {

    var consentInfo: ConsentInfo? = null
        private set

    override fun updateAdsInfo(info: ConsentInfo?) {
        consentInfo = info
    }

    override fun createTask(activity: Activity?): ChainTask<Void> = ChainTask { onDone, _ ->
        consentInfo?.let { updateAdsInfo(it) }
        onDone.onResult(null)
    }
}
