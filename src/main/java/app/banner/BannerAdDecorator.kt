package app.banner

import android.app.Activity
import android.view.ViewGroup
import app.core.AdsContainer
import banner.BannerAd
import banner.BannerAdListener

/**
 * Loads a banner from the container's providers in order. When a provider fails, the next one is
 * asked; when all have failed, the listener hears onFailed and the next load starts from the first.
 */
class BannerAdDecorator(private val container: AdsContainer) {

    private var currentIndex = 0
    private var listener: BannerAdListener? = null

    private fun currentBanner(): BannerAd? {
        return if (container.providerCount() > currentIndex) {
            container.initializerAt(currentIndex).banner()
        } else {
            null
        }
    }

    fun isLoaded(): Boolean = currentBanner()?.isLoaded() ?: false

    fun setListener(listener: BannerAdListener) {
        this.listener = listener
    }

    fun load(activity: Activity) {
        if (container.providerCount() <= currentIndex) {
            currentIndex = 0
            listener?.onFailed()
            return
        }
        val initializer = container.initializerAt(currentIndex)
        initializer.runWhenReady {
            initializer.banner().load(activity, object : BannerAdListener {
                override fun onLoaded() {
                    listener?.onLoaded()
                }

                override fun onFailed() {
                    currentIndex++
                    load(activity)
                }
            })
        }
    }

    /**
     * Puts the loaded banner into the container. Does nothing before a load succeeded.
     */
    fun show(activity: Activity, adContainer: ViewGroup) {
        currentBanner()?.takeIf { it.isLoaded() }?.addTo(adContainer)
    }

    fun pause() {
        currentBanner()?.pause()
    }

    fun resume(activity: Activity) {
        currentBanner()?.resume()
    }

    /**
     * Takes the banner out of its container; it stays loaded and can be shown again.
     */
    fun remove() {
        currentBanner()?.remove()
    }

    fun destroy() {
        currentBanner()?.destroy()
        currentIndex = 0
    }
}
