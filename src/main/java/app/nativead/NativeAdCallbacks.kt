package app.nativead

interface NativeAdCallbacks {

    /**
     * Called once per delivered ad.
     */
    fun onLoaded(ad: NativeAdRenderer)
}
