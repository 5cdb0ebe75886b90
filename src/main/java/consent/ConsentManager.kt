package consent

import android.app.Activity
import chain.ChainTask

/**
 * The app's consent entry: makes the consent dialog and passes an answer on to the ads.
 */
interface ConsentManager {

    fun createConsentDecorator(): ConsentDecorator

    fun updateAdsInfo(info: ConsentInfo?)

    /**
     * The startup step: hands the answer already given (if any) to the ads, then is done. It asks
     * nothing; the dialog is opened from the settings.
     */
    fun createTask(activity: Activity?): ChainTask<Void>
}
