package app.rewarded

import android.app.Activity
import app.core.AdsContainer

/**
 * Loads and shows rewarded ads from the container's providers; RewardedAdDecorator is the one in
 * use.
 */
abstract class RewardedAdBase(container: AdsContainer) {

    abstract fun load(activity: Activity)

    abstract fun isLoaded(): Boolean

    abstract fun show(activity: Activity)

    abstract fun setCallbacks(callbacks: RewardedAdCallbacks)

    abstract fun destroy()
}
