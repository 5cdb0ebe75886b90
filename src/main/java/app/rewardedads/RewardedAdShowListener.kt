/*
 * Events reported while a rewarded ad is shown: shown, dismissed, clicked.
 */
package app.rewardedads

interface RewardedAdShowListener {

    fun onShown()

    fun onDismissed()

    fun onClicked()
}
