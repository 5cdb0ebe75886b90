/*
 * Extends the shared ad handle, whose only call is destroy, with the calls that build a native ad
 * view and fill its text and icon views; the has and canShow queries tell which optional parts
 * have something to show.
 */
package app.nativeads

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

/**
 * An AdMob native ad: createView, then the bind and populate calls, then bindNativeAd.
 */
interface NativeAdRenderer : app.nativead.NativeAdRenderer {

    fun createView(context: Context): ViewGroup

    fun bindNativeAd(nativeAdView: ViewGroup)

    fun hasBody(): Boolean

    fun hasIcon(): Boolean

    fun hasStore(): Boolean

    /**
     * The one query that needs a context.
     */
    fun canShowAdvertiser(context: Context): Boolean

    fun canShowMedia(): Boolean

    fun canShowPrice(): Boolean

    fun canShowStore(): Boolean

    fun bindAdvertiser(advertiserView: TextView)

    fun bindBody(view: TextView)

    fun bindCallToAction(view: TextView)

    fun bindHeadline(view: TextView)

    fun bindPrice(priceView: TextView)

    fun bindStarRating(starRating: TextView)

    fun bindStore(storeView: TextView)

    fun populateIcon(context: Context, container: ViewGroup, nativeAdView: ViewGroup)
}
