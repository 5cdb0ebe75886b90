/*
 * Wraps one loaded Yandex NativeAd as a NativeAdRenderer, answering which assets the ad carries
 * and collecting the views that show them. createContainer must come first: it makes the
 * NativeAdView and the binder builder, and until then every setter and add call does nothing
 * because the builder is null. The set and add methods register the caller's views on that
 * builder, and bindAd then builds the binder and binds the ad to it. The add methods and bindAd
 * return early when given a container that is not a NativeAdView.
 */
package ads.yandex

import adrendering.NativeAdRenderer
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

internal class NativeAdAdapter(private val nativeAd: NativeAd) : NativeAdRenderer
{
    // Created by createContainer and used by all view setters; a second createContainer call
    // starts a new builder for the new container, and views registered on the old one are not
    // carried over.
    private var binderBuilder: NativeAdViewBinder.Builder? = null

    override fun destroy() {
    }

    override fun hasSponsored(): Boolean {
        return nativeAd.adAssets.sponsored != null
    }

    // Adds a full-size ImageView to adContainer and registers it as the icon only when the ad has
    // media or an image as well as an icon; in every other case it becomes the favicon view, so an
    // icon without media or image is registered as an icon only through addMediaOrIcon.
    override fun addAdIcon(context: Context, adContainer: ViewGroup, nativeAdView: ViewGroup) {
        if (nativeAdView !is NativeAdView)
            return

        val imageView = ImageView(context)
        adContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        when {
            nativeAd.adAssets.media != null || nativeAd.adAssets.image != null -> {
                if (nativeAd.adAssets.icon != null)
                    binderBuilder ?.setIconView(imageView)
                else
                    binderBuilder ?.setFaviconView(imageView)
            }
            else -> binderBuilder ?.setFaviconView(imageView)
        }
    }

    // True when any of media, image or icon is present, which matches the cases in which
    // addMediaOrIcon adds a view.
    override fun hasMedia(): Boolean {
        return nativeAd.adAssets.media != null || nativeAd.adAssets.image != null || nativeAd.adAssets.icon != null
    }

    override fun hasDomain(): Boolean {
        return nativeAd.adAssets.domain != null
    }

    override fun hasWarning(): Boolean {
        return nativeAd.adAssets.warning != null
    }

    override fun setBody(bodyView: TextView) {
        binderBuilder ?.setBodyView(bodyView)
    }

    override fun setCallToAction(callToActionView: TextView) {
        binderBuilder ?.setCallToActionView(callToActionView)
    }

    override fun setSponsored(sponsoredView: TextView) {
        binderBuilder ?.setSponsoredView(sponsoredView)
    }

    override fun hasAge(): Boolean {
        return nativeAd.adAssets.age != null
    }

    override fun setTitle(titleView: TextView) {
        binderBuilder ?.setTitleView(titleView)
    }

    override fun hasBody(): Boolean {
        return nativeAd.adAssets.body != null
    }

    override fun setDomain(domainView: TextView) {
        binderBuilder ?.setDomainView(domainView)
    }

    // The context is not used; the answer depends only on the icon asset.
    override fun hasIcon(context: Context): Boolean {
        return nativeAd.adAssets.icon != null
    }

    override fun setAge(ageView: TextView) {
        binderBuilder ?.setAgeView(ageView)
    }

    // Media or image wins and gets a full-size MediaView; with only an icon, an ImageView is
    // registered as the icon; with none of the three, nothing is added.
    override fun addMediaOrIcon(context: Context, adContainer: ViewGroup, nativeAdView: ViewGroup) {
        if (nativeAdView !is NativeAdView)
            return

        when {
            nativeAd.adAssets.media != null || nativeAd.adAssets.image != null -> {
                val mediaView = com.yandex.mobile.ads.nativeads.MediaView(context).also {
                    adContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }

                binderBuilder ?.setMediaView(mediaView)
            }
            nativeAd.adAssets.icon != null -> {
                val imageView = ImageView(context)
                adContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                binderBuilder ?.setIconView(imageView)
            }
        }
    }

    override fun createContainer(context: Context): ViewGroup {
        val nativeAdView = NativeAdView(context)
        binderBuilder = NativeAdViewBinder.Builder(nativeAdView)

        return nativeAdView
    }

    // Builds the binder from the views registered so far and binds the ad to it; without a prior
    // createContainer the builder is null and nothing is bound.
    override fun bindAd(nativeAdView: ViewGroup) {
        if (nativeAdView !is NativeAdView)
            return

        binderBuilder ?.build() ?.let {
            nativeAd.bindNativeAd(it)
        }
    }

    override fun setWarning(warningView: TextView) {
        binderBuilder ?.setWarningView(warningView)
    }
}
