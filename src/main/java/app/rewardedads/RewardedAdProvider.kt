/*
 * Contract for one rewarded-ad source: it checks readiness, loads with a listener, and shows.
 */
package app.rewardedads

import android.app.Activity
import android.content.Context

interface RewardedAdProvider {

    fun isReady(): Boolean

    fun load(context: Context, listener: RewardedAdListener)

    fun show(activity: Activity, listener: RewardedAdShowListener)
}
