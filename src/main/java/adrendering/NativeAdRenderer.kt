/*
 * Extends app.nativead.NativeAdRenderer with a contract in which Boolean has queries sit beside
 * TextView setters of the same names, so a caller can check a part before filling its view. The
 * two add methods take a context, the ad container and the native ad view to place icon or media
 * views.
 */
package adrendering

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

/**
 * A Yandex native ad: createContainer, then the set and add calls, then bindAd.
 */
interface NativeAdRenderer : app.nativead.NativeAdRenderer {

    fun createContainer(context: Context): ViewGroup

    fun bindAd(nativeAdView: ViewGroup)

    fun hasAge(): Boolean

    fun hasBody(): Boolean

    fun hasDomain(): Boolean

    fun hasIcon(context: Context): Boolean

    fun hasMedia(): Boolean

    fun hasSponsored(): Boolean

    fun hasWarning(): Boolean

    fun setAge(ageView: TextView)

    fun setBody(bodyView: TextView)

    fun setCallToAction(callToActionView: TextView)

    fun setDomain(domainView: TextView)

    fun setSponsored(sponsoredView: TextView)

    fun setTitle(titleView: TextView)

    fun setWarning(warningView: TextView)

    fun addAdIcon(context: Context, adContainer: ViewGroup, nativeAdView: ViewGroup)

    fun addMediaOrIcon(context: Context, adContainer: ViewGroup, nativeAdView: ViewGroup)
}
