package app.rewarded

interface RewardedAdCallbacks {

    /**
     * No provider is left to load from.
     */
    fun onLoadExhausted()

    fun onFailed()

    fun onShown()

    fun onDismissed()

    fun onClicked()
}
