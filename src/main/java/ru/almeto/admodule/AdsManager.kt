/*
 * Gives the app one entry point for banner, rewarded and native ads, and delegates each kind to a
 * decorator that the container creates lazily on first use. Native ads are handed out through a
 * fixed set of NativeAdSlot placeholders. These slots are filled in the order the ads arrive and
 * are served round-robin by getNativeAdPromise. Showing or adding a banner is skipped when the
 * activity is finishing, and destroy tears down all three ad kinds.
 */
package ru.almeto.admodule

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import consent.ConsentInfo
import app.core.AdsContainer
import app.banner.BannerAdDecorator
import banner.BannerAdListener
import app.nativead.NativeAdCallbacks
import app.nativead.NativeAdDecorator
import app.nativead.NativeAdRenderer
import app.rewarded.RewardedAdBase
import app.rewarded.RewardedAdCallbacks

open class AdsManager(private val adsContainer: AdsContainer) {

    /**
     * Each decorator is created on first access, so a destroy call also creates one that was never
     * used.
     */
    private val bannerAdDecorator: BannerAdDecorator by lazy {
        adsContainer.createBannerDecorator()
    }
    private val rewardedAdDecorator: RewardedAdBase by lazy {
        adsContainer.createRewardedDecorator()
    }
    private val nativeAdDecorator: NativeAdDecorator by lazy {
        adsContainer.createNativeDecorator()
    }

    private val nativeAds by lazy { arrayListOf<NativeAdSlot>() }
    /**
     * Next slot that getNativeAdPromise returns; it wraps to 0 at nativeAdsCount and is reset by
     * destroyNativeAds.
     */
    private var currentNativeAdIndex = 0
    private val syncNativeAds = Any()

    internal fun showBanner(activity: Activity, banner: ViewGroup?) {
        if (activity.isFinishing) return

        // A null container skips showing; existing child views are removed first so that the new
        // banner is the only content.
        if (banner != null) {
            banner.removeAllViews()
            bannerAdDecorator.show(activity, banner)
        }
    }

    fun addBanner(activity: Activity, viewGroup: ViewGroup?) {
        if (activity.isFinishing) return

        // An already loaded banner is shown again (it may have been removed), with no second load
        // and no listener replacement.
        if (bannerAdDecorator.isLoaded()) {
            showBanner(activity, viewGroup)
            return
        }
        // A new listener is set on each call while no banner is loaded; when the banner loads, it
        // is shown in this viewGroup unless the activity has started finishing.
        bannerAdDecorator.setListener(object : BannerAdListener {

            override fun onLoaded() {
                if (activity.isFinishing) return
                showBanner(activity, viewGroup)
            }

            override fun onFailed() {

            }
        })
        bannerAdDecorator.load(activity)
    }

    fun destroy() {
        destroyBanner()
        destroyRewardedAd()
        destroyNativeAds()
    }

    fun destroyBanner() {
        bannerAdDecorator.destroy()
    }

    fun destroyNativeAds() {
        nativeAdDecorator.destroy()
        // Empties the slots, so getNativeAdPromise returns null until loadNativeAds runs again.
        nativeAds.clear()
        currentNativeAdIndex = 0
    }

    fun destroyRewardedAd() {
        rewardedAdDecorator.destroy()
    }

    fun getNativeAdPromise(): NativeAdSlot? {
        // Returns null before loadNativeAds has created any slots, or after destroyNativeAds has
        // cleared them.
        if (nativeAds.size <= currentNativeAdIndex) {
            return null
        }
        val ad: NativeAdSlot
        synchronized(syncNativeAds) {
            ad = nativeAds[currentNativeAdIndex]
            // With nativeAdsCount 5, successive calls return slots 0, 1, 2, 3 and 4, then slot 0
            // again.
            currentNativeAdIndex++
            if (currentNativeAdIndex >= nativeAdsCount) {
                currentNativeAdIndex = 0
            }
        }
        // The returned slot may not hold an ad yet; its runWhenLoaded holds the work until
        // attachAd fills it.
        return ad
    }

    fun initialize(context: Context) {
        adsContainer.initialize(context)
    }

    fun initializeRewardedAd(activity: Activity) {
        rewardedAdDecorator.load(activity)
    }

    fun isRewardedAdLoaded(): Boolean = rewardedAdDecorator.isLoaded()

    fun loadNativeAds(activity: Activity) {
        // Appends nativeAdsCount empty slots; loaded ads then fill the list from index 0 in the
        // order they arrive.
        for (i in 0 until nativeAdsCount) {
            nativeAds.add(NativeAdSlot(i))
        }
        var nextSlot = 0
        val sync = Any()
        nativeAdDecorator.load(
            activity,
            nativeAdsCount,
            object : NativeAdCallbacks {

                override fun onLoaded(ad: NativeAdRenderer) {
                    synchronized(sync) {
                        // Ads beyond the slot count, or ads that arrive after destroyNativeAds has
                        // emptied the list, are dropped.
                        if (nextSlot >= nativeAdsCount ||
                            nativeAds.size <= nextSlot
                        ) {
                            return
                        }
                        nativeAds[nextSlot].attachAd(ad)
                        nextSlot++
                    }
                }
            }
        )
    }

    fun pauseBanner() {
        bannerAdDecorator.pause()
    }

    fun removeBanner() {
        bannerAdDecorator.remove()
    }

    fun resumeBanner(activity: Activity) {
        bannerAdDecorator.resume(activity)
    }

    fun setRewardedAdCallbacks(callbacks: RewardedAdCallbacks) {
        rewardedAdDecorator.setCallbacks(callbacks)
    }

    fun showRewardedAd(activity: Activity) {
        rewardedAdDecorator.show(activity)
    }

    fun updateInfo(consentInfo: ConsentInfo?) {
        adsContainer.applyConsent(consentInfo)
    }

    /**
     * Sets both the number of slots and the number of ads requested; it is 5 unless a subclass
     * overrides it.
     */
    open val nativeAdsCount: Int
        get() = 5

    /**
     * One native-ad position. Work queued before its ad arrives runs when attachAd supplies
     * the ad.
     */
    class NativeAdSlot(private val index: Int) {

        private var ad: NativeAdRenderer? = null
        /**
         * Holds only one action: a second runWhenLoaded call before the ad arrives replaces the
         * first.
         */
        private var pendingAction: Runnable? = null
        private val lock = Any()

        fun getAd(): NativeAdRenderer {
            // Throws until attachAd has run, so use runWhenLoaded to wait for the ad.
            return ad!!
        }

        fun attachAd(ad: NativeAdRenderer) {
            synchronized(lock) {
                this.ad = ad
                // A queued action runs on the thread that calls attachAd, while the slot's lock is
                // held.
                pendingAction?.run()
            }
        }

        fun runWhenLoaded(action: Runnable) {
            synchronized(lock) {
                if (ad != null) {
                    // The ad is already present, so the action runs right away on the caller's
                    // thread.
                    action.run()
                } else {
                    pendingAction = action
                }
            }
        }
    }
}
