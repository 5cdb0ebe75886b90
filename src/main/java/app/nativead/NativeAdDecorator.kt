package app.nativead

import android.app.Activity
import app.core.AdsContainer

/**
 * Loads native ads from the container's providers; ConcurrentNativeAdDecorator is the one in use.
 */
abstract class NativeAdDecorator(container: AdsContainer) {

    abstract fun load(activity: Activity, count: Int, callbacks: NativeAdCallbacks)

    abstract fun destroy()
}
