/*
 * Callbacks that a native provider uses to report each loaded ad or a failure.
 */
package app.norvadex

import app.nativead.NativeAdRenderer

interface NativeAdLoadListener {

    fun onFailed()

    fun onLoaded(ad: NativeAdRenderer)
}
