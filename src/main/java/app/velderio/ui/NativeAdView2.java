/*
 * A list-item frame that shows one native ad from an ad slot. setAd defers work until the slot
 * reports it has loaded. Then bindAd rebuilds the whole layout through inflateAdView and fills
 * each optional part, hiding the parts the ad lacks. The child view fields are reassigned on every
 * inflation and are only valid after a bind.
 */
package app.velderio.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ru.almeto.admodule.AdsManager;
import ru.almeto.credit.calculator.R;

import ads.NativeAdRenderer;

public class NativeAdView2 extends FrameLayout {

    TextView headline;
    TextView age;
    ViewGroup iconContainer;
    ViewGroup mediaContainer;
    ViewGroup adRoot;
    TextView advertiser;
    TextView body;
    TextView notification;
    MaterialButton callToAction;
    TextView warning;

    /**
     * When false, the icon is never shown, even if the ad has one.
     */
    boolean iconUsed = true;
    /**
     * Starts true and is cleared by showAdRoot after the first bind. Later inflations therefore
     * first set adRoot to GONE, and showAdRoot then makes it visible again.
     */
    boolean visible = true;

    public NativeAdView2(Context context) {
        super(context);
    }

    /**
     * The ad's parts are bound only after inflateAdView has assigned the child view fields. A slot
     * with no ad leaves the current content as it is.
     */
    private void bindAd(AdsManager.NativeAdSlot slot, Context context) {
        NativeAdRenderer adLoader = slot.getAd();

        if (adLoader == null) return;

        inflateAdView(context, adLoader);
        showAdRoot(context);

        adLoader.bindHeadline(headline);
        headline.setSelected(true);

        adLoader.bindCallToAction(callToAction);

        if (adLoader.hasNotification()) {
            adLoader.bindNotification(notification);
        } else {
            // If the ad has no notification text, the generic ad label is shown instead.
            notification.setText(R.string.ad);
        }

        if (adLoader.hasBody()) {
            body.setVisibility(View.VISIBLE);
            adLoader.bindBody(body);
        } else {
            body.setVisibility(View.GONE);
        }

        if (adLoader.hasAdvertiser()) {
            advertiser.setVisibility(View.VISIBLE);
            adLoader.bindAdvertiser(advertiser);
        } else {
            advertiser.setVisibility(View.GONE);
        }

        // The container is cleared in both branches so no icon from an earlier ad stays behind.
        if (iconUsed && adLoader.hasIcon(context)) {
            iconContainer.removeAllViews();
            adLoader.bindIcon(context, iconContainer, adRoot);
            iconContainer.setVisibility(VISIBLE);
        } else {
            iconContainer.setVisibility(GONE);
            iconContainer.removeAllViews();
        }

        if (adLoader.hasMedia()) {
            mediaContainer.removeAllViews();
            adLoader.bindMedia(context, mediaContainer, adRoot);
            mediaContainer.setVisibility(VISIBLE);
        } else {
            mediaContainer.setVisibility(GONE);
            mediaContainer.removeAllViews();
        }

        if (adLoader.hasAge()) {
            adLoader.bindAge(age);
            age.setVisibility(VISIBLE);
        } else {
            age.setVisibility(GONE);
        }

        if (adLoader.hasWarning()) {
            adLoader.bindWarning(warning);
            warning.setVisibility(VISIBLE);
        } else {
            warning.setVisibility(GONE);
        }

        // The view is registered only after every part is bound, so the renderer sees the final
        // view tree.
        adLoader.registerView(adRoot);
    }

    /**
     * Drops any earlier ad view, lets the renderer create the container, and inflates the item
     * layout into that container.
     */
    private void inflateAdView(Context context, NativeAdRenderer adLoader) {
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.removeAllViews();
        adRoot = adLoader.createAdContainer(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_nativead_list_item, adRoot);
        this.addView(adRoot, viewParams);

        // If the view has no params yet, it gets RecyclerView params so it can sit in a
        // RecyclerView. Otherwise its existing params are reused, set to full width and
        // wrap-content height.
        ViewGroup.LayoutParams adLayoutParams = getLayoutParams();
        if (adLayoutParams == null) {
            adLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            adLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            adLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(adLayoutParams);

        headline = root.findViewById(R.id.tv_Headline);
        callToAction = root.findViewById(R.id.mb_Action);
        age = root.findViewById(R.id.tv_Age);
        iconContainer = root.findViewById(R.id.fl_IconContainer);
        mediaContainer = root.findViewById(R.id.fl_Media);
        warning = root.findViewById(R.id.tv_Warning);
        advertiser = root.findViewById(R.id.tv_AdProvider);
        body = root.findViewById(R.id.tv_Body);
        notification = root.findViewById(R.id.tv_Notification);

        TypedValue typedValue = new TypedValue();
        // The themed colorPanel is used as the background only when the attribute resolves.
        if (context.getTheme().resolveAttribute(R.attr.colorPanel, typedValue, true)) {
            int backgroundColor = typedValue.data;
            adRoot.setBackgroundColor(backgroundColor);
        }

        if (visible) {
            adRoot.setVisibility(VISIBLE);
        } else {
            adRoot.setVisibility(View.GONE);
        }
    }

    private void showAdRoot(Context context) {
        visible = false;
        if (adRoot != null) {
            adRoot.setVisibility(VISIBLE);
        }
    }

    /**
     * A null slot is ignored. Binding happens through the slot's loaded callback, not at once.
     */
    public void setAd(Context context, AdsManager.NativeAdSlot nativeAdSlot) {
        if (nativeAdSlot == null) return;
        nativeAdSlot.runWhenLoaded(() -> bindAd(nativeAdSlot, context));
    }

    public void setIconUsed(boolean iconUsed) {
        this.iconUsed = iconUsed;
    }
}
