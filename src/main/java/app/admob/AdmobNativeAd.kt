package app.admob

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.nativeads.NativeAdRenderer
import y2.c_2
import y2.e_2

class AdmobNativeAd(private val nativeAd: c_2) : NativeAdRenderer {
    /**
     * Set only by createView; bind calls before that set the text but register no view.
     */
    private var adView: e_2? = null

    override fun populateIcon(context: Context, container: ViewGroup, nativeAdView: ViewGroup) {
        // Any view other than e_2 is ignored, and the container is left unchanged.
        if (nativeAdView !is e_2) return
        val icon = nativeAd.e()
        val drawable = icon?.a()
        val uri = icon?.b()
        // With neither a drawable nor a uri, no ImageView is added.
        if (drawable == null && uri == null) return
        val iconView = ImageView(context)
        container.addView(iconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The drawable is used when present; the uri is only a fallback.
        if (drawable != null) {
            iconView.setImageDrawable(drawable)
        } else {
            iconView.setImageURI(uri)
        }
        nativeAdView.setIconView(iconView)
    }

    override fun hasIcon(): Boolean {
        val icon = nativeAd.e()
        // Uses the same test as populateIcon, so true means an icon view is added for an e_2 view.
        return (icon?.a() != null || icon?.b() != null)
    }

    override fun destroy() {
        nativeAd.a()
    }

    override fun bindBody(view: TextView) {
        view.text = nativeAd.b()
        adView?.setBodyView(view)
    }

    override fun bindCallToAction(view: TextView) {
        view.text = nativeAd.c()
        adView?.setCallToActionView(view)
    }

    override fun bindHeadline(view: TextView) {
        view.text = nativeAd.d()
        adView?.setHeadlineView(view)
    }

    override fun hasBody(): Boolean {
        // True only when b() is non-null; bindBody assigns b() either way.
        return nativeAd.b() != null
    }

    /**
     * Same behaviour as populateIcon.
     */
    override fun populateIconView(context: Context, container: ViewGroup, nativeAdView: ViewGroup) {
        if (nativeAdView !is e_2) return
        val icon = nativeAd.e()
        val drawable = icon?.a()
        val uri = icon?.b()
        if (drawable == null && uri == null) return
        val iconView = ImageView(context)
        container.addView(iconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (drawable != null) {
            iconView.setImageDrawable(drawable)
        } else {
            iconView.setImageURI(uri)
        }
        nativeAdView.setIconView(iconView)
    }

    override fun createView(context: Context): ViewGroup {
        adView = e_2(context)
        return adView!!
    }

    override fun bindNativeAd(nativeAdView: ViewGroup) {
        if (nativeAdView !is e_2) return
        nativeAdView.setNativeAd(nativeAd)
    }

    /**
     * Advertiser, media, price and store are always reported unavailable, and their bind methods
     * do nothing.
     */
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
