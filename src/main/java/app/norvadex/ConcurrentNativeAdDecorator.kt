/*
 * Loads a requested number of native ads by going through the container's providers in order.
 * After a failure, it asks the next provider only for the ads still missing. Each request waits
 * until that provider's initializer is ready through runWhenReady. Every accepted ad is passed to
 * the caller and kept in loadedAds under lock, so destroy can release all of them and go back to
 * the first provider.
 */
package app.norvadex

import android.app.Activity
import kotlin.jvm.internal.Ref
import ads.AdsInitializer
import app.core.AdsContainer
import app.nativead.NativeAdCallbacks
import app.nativead.NativeAdDecorator
import app.nativead.NativeAdRenderer

class ConcurrentNativeAdDecorator(
    private val container: AdsContainer
) : NativeAdDecorator(container) {

    /**
     * Position of the provider in use; load failures advance it and destroy resets it to 0.
     */
    private var nextIndex: Int = 0
    private val loadedAds = ArrayList<LoadedNativeAd>()
    private val lock = Any()

    private fun nextInitializer(): AdsInitializer? {
        return if (container.providerCount() > nextIndex) {
            container.initializerAt(nextIndex)
        } else {
            null
        }
    }

    private fun nextProvider(): NativeAdProvider? {
        return if (container.providerCount() > nextIndex) {
            container.nativeProviderAt(nextIndex)
        } else {
            null
        }
    }

    override fun destroy() {
        synchronized(lock) {
            loadedAds.forEach {
                it.ad.destroy()
            }
            loadedAds.clear()
            nextIndex = 0
        }
    }

    override fun load(activity: Activity, count: Int, callbacks: NativeAdCallbacks) {
        // When no provider is left at nextIndex, nothing is requested and the callbacks receive
        // nothing.
        nextProvider() ?: return
        // A fresh counter for each provider attempt, shared by that attempt's listener to count
        // the ads it has delivered.
        val loaded = Ref.IntRef()
        nextInitializer()?.runWhenReady {
            requestLoad(activity, count, loaded, callbacks)
        }
    }

    private fun requestLoad(
        activity: Activity,
        count: Int,
        loaded: Ref.IntRef,
        callbacks: NativeAdCallbacks
    ) {
        val provider = nextProvider() ?: return
        provider.load(
            activity,
            count,
            object : NativeAdLoadListener {
                override fun onFailed() {
                    // Ask the next provider for the ads that are still missing
                    val remaining = count - loaded.element
                    // For example, with count 5 and 2 ads already delivered, the next provider is
                    // asked for 3; once all 5 have arrived, a later failure changes nothing.
                    if (remaining <= 0) {
                        return
                    }
                    nextIndex++
                    load(activity, remaining, callbacks)
                }

                override fun onLoaded(ad: NativeAdRenderer) {
                    // Ads beyond the requested count are neither stored nor reported.
                    if (loaded.element >= count) {
                        return
                    }
                    loaded.element++
                    synchronized(lock) {
                        loadedAds.add(
                            LoadedNativeAd(
                                ad,
                                provider
                            )
                        )
                    }
                    callbacks.onLoaded(ad)
                }
            }
        )
    }

    private class LoadedNativeAd(val ad: NativeAdRenderer, private val provider: NativeAdProvider)
}
