package app.rewardedads

/**
 * Display events, forwarded unchanged to RewardedAdCallbacks by RewardedAdDecorator.
 */
interface RewardedAdListener2 {

    fun onShown()

    fun onDismissed()

    fun onClicked()
}
