package banner

import android.app.Activity
import android.view.ViewGroup

/**
 * One network's banner: load reports through the listener, addTo puts the loaded view into a
 * container and remove takes it out again.
 */
interface BannerAd {

    fun isLoaded(): Boolean

    fun addTo(adContainer: ViewGroup)

    fun load(activity: Activity, listener: BannerAdListener)

    fun pause()

    fun resume()

    fun destroy()

    fun remove()
}
