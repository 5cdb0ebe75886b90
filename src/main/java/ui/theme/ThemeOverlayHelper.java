/*
 * Builds the context a Material view should inflate with. It looks up materialThemeOverlay from
 * the attributes and default style, wraps the context in a ContextThemeWrapper for that overlay,
 * then reapplies the view's own theme attribute on top.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {
    private static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme
    };
    private static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    /**
     * Reads only the layout attributes, with no default style. android:theme at index 0 wins, and
     * the app theme at index 1 is used only when the first is absent; the result is 0 when neither
     * is set.
     */
    private static int getThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);

        int rezId = a.getResourceId(0, 0);
        if (rezId == 0) {
            rezId = a.getResourceId(1, 0);
        }
        a.recycle();
        return rezId;
    }

    private static int getOverlayResId(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyle, defStyleRes);
        int rezId = a.getResourceId(0, 0);
        a.recycle();
        return rezId;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        int overlayResId = getOverlayResId(context, attrs, defStyle, defStyleRes);
        // Skip wrapping when there is no overlay or the context already carries the same one
        boolean isAlreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;
        if (overlayResId == 0 || isAlreadyWrapped) {
            return context;
        }

        Context wrapped = new ContextThemeWrapper(context, overlayResId);
        int themeResId = getThemeResId(context, attrs);
        if (themeResId != 0) {
            // Forcing this style after the overlay lets the view's own theme override overlay
            // values wherever both set the same attribute.
            wrapped.getTheme().applyStyle(themeResId, true);
        }
        return wrapped;
    }
}
