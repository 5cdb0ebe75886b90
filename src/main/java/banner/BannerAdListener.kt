/*
 * Receives the outcome of one banner load started by BannerAd.load.
 */
package banner

interface BannerAdListener {

    fun onLoaded()

    fun onFailed()
}
