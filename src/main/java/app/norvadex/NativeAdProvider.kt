/*
 * Contract for a source that loads count native ads and reports through the listener.
 */
package app.norvadex

import android.app.Activity

interface NativeAdProvider {

    fun load(activity: Activity, count: Int, listener: NativeAdLoadListener)
}
