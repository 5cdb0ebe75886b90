package app.rewardedads

/**
 * Load results of one rewarded provider.
 */
interface RewardedAdListener {

    fun onLoaded() {
    }

    fun onFailed()

    /**
     * Moves on to the next provider.
     */
    fun onNext()
}
