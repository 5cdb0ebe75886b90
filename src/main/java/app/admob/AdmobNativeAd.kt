/*
 * Adapts a loaded AdMob NativeAd to the app's NativeAdRenderer interface. It fills the headline,
 * body, call-to-action and icon views and registers each one with the NativeAdView. createView
 * must run before the bind methods, because they register views only on the adView it stores.
 * bindNativeAd then attaches the ad to that view. Advertiser, media, price, store and rating are
 * reported as unavailable, and their bind methods do nothing.
 */
package app.admob

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.nativeads.NativeAdRenderer
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeAd(private val nativeAd: NativeAd) : NativeAdRenderer {
    /**
     * Set only by createView. While it is null, the bind methods still set text but register no
     * view.
     */
    private var adView: NativeAdView? = null

    override fun populateIcon(context: Context, container: ViewGroup, nativeAdView: ViewGroup) {
        // Any view other than NativeAdView is ignored, and the container is left unchanged.
        if (nativeAdView !is NativeAdView) return
        val icon = nativeAd.icon
        val drawable = icon?.drawable
        val uri = icon?.uri
        // No icon view is added when the ad has neither a drawable nor a URI.
        if (drawable == null && uri == null) return
        val iconView = ImageView(context)
        container.addView(iconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The drawable is preferred over the URI when both exist.
        if (drawable != null) {
            iconView.setImageDrawable(drawable)
        } else {
            iconView.setImageURI(uri)
        }
        nativeAdView.setIconView(iconView)
    }

    override fun hasIcon(): Boolean {
        val icon = nativeAd.icon
        // Uses the same test as populateIcon, so true means an icon view is added for a NativeAdView.
        return (icon?.drawable != null || icon?.uri != null)
    }

    override fun destroy() {
        // Releases the wrapped NativeAd; the NativeAdView held in adView is left as it is.
        nativeAd.destroy()
    }

    override fun bindBody(view: TextView) {
        view.text = nativeAd.body
        adView?.setBodyView(view)
    }

    override fun bindCallToAction(view: TextView) {
        view.text = nativeAd.callToAction
        adView?.setCallToActionView(view)
    }

    override fun bindHeadline(view: TextView) {
        view.text = nativeAd.headline
        adView?.setHeadlineView(view)
    }

    override fun hasBody(): Boolean {
        // True only when the body is non-null; bindBody assigns it either way.
        return nativeAd.body != null
    }

    override fun createView(context: Context): ViewGroup {
        adView = NativeAdView(context)
        return adView!!
    }

    override fun bindNativeAd(nativeAdView: ViewGroup) {
        // Other view types are ignored, the same guard that populateIcon uses.
        if (nativeAdView !is NativeAdView) return
        nativeAdView.setNativeAd(nativeAd)
    }

    override fun canShowAdvertiser(context: Context): Boolean {
        return false
    }

    override fun canShowMedia(): Boolean {
        return false
    }

    override fun canShowPrice(): Boolean {
        return false
    }

    override fun canShowStore(): Boolean {
        return false
    }

    override fun bindAdvertiser(advertiserView: TextView) {
    }

    override fun bindPrice(priceView: TextView) {
    }

    override fun bindStarRating(starRating: TextView) {
    }

    override fun bindStore(storeView: TextView) {
    }

    override fun hasStore(): Boolean {
        return false
    }
}
