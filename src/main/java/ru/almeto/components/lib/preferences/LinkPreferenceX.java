/*
 * A preference that opens a URL with an ACTION_VIEW intent when clicked. The URL and an optional
 * fallback URL come from the LinkPreferenceX XML attributes or from the setters. If no activity
 * can handle the first URL, the fallback is tried. Failures are reported in a Snackbar anchored on
 * the row view that onBindViewHolder captured. Until the preference has been bound, errors are
 * silently dropped.
 */
package ru.almeto.components.lib.preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.snackbar.Snackbar;

import ru.almeto.credit.calculator.R;

public class LinkPreferenceX extends Preference implements Preference.OnPreferenceClickListener {

    private String url;
    private String fallbackUrl;
    /**
     * Row view from the most recent bind. It stays null until onBindViewHolder runs, and showError
     * relies on it as the Snackbar anchor.
     */
    private View itemView;

    public LinkPreferenceX(Context context) {
        super(context);
        initAttributes(null);
    }

    public LinkPreferenceX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LinkPreferenceX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public LinkPreferenceX(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Attributes are only read when an AttributeSet is given, and the TypedArray is recycled after
     * both strings are taken. The click listener is registered on every constructor path, so the
     * preference always handles its own clicks.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.LinkPreferenceX, 0, 0);

            url = a.getString(R.styleable.LinkPreferenceX_url);
            fallbackUrl = a.getString(R.styleable.LinkPreferenceX_fallbackUrl);
            a.recycle();
        }
        this.setOnPreferenceClickListener(this);
    }

    /**
     * Uses the localized message when there is one and falls back to getMessage otherwise. Nothing
     * is shown when neither message exists or the row has not been bound yet.
     */
    private void showError(Exception e) {
        String errorMessage;
        if (e.getLocalizedMessage() != null) {
            errorMessage = e.getLocalizedMessage();
        } else {
            errorMessage = e.getMessage();
        }
        if (itemView != null && errorMessage != null) {
            Snackbar.make(itemView, errorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Captured on every bind, so the Snackbar anchors to the view currently showing this
        // preference.
        itemView = holder.itemView;
        super.onBindViewHolder(holder);
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // NEW_TASK lets the launch work from the preference's context even when that context
            // is not an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
        }  catch (ActivityNotFoundException ex) {
            // With a null or empty fallback, the not-found error of the first URL is what gets
            // shown.
            if (TextUtils.isEmpty(fallbackUrl)) {
                showError(ex);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(fallbackUrl));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    showError(e);
                }
            }
        }
        // Returns true so the click counts as handled whether or not a launch succeeded.
        return true;
    }
}
