/*
 * Compound view that inflates the theme-selection layout into itself and fills its RecyclerView
 * with a ThemeAdapter. Both constructors run the same setup, and the adapter receives the Activity
 * found by unwrapping the view's context.
 */
package ru.almeto.credit.calculator.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ru.almeto.credit.calculator.R;

import adapters.ThemeAdapter;

public class ThemeSelectionView extends FrameLayout {

    public ThemeSelectionView(@NonNull Context context) {
        super(context);
        setupThemes(context);
    }

    public ThemeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupThemes(context);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. A null
     * context, or one that is neither an Activity nor a wrapper, yields null, and that null is
     * passed on to the adapter.
     */
    private Activity findActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return findActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    private void setupThemes(Context context) {
        // Inflating with this as the root attaches the layout's children to this FrameLayout and
        // returns it, so the lookup searches this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_theme_selection, this);
        RecyclerView rvThemes = view.findViewById(R.id.rv_Themes);
        ThemeAdapter adapter = new ThemeAdapter(findActivity(context), false);

        rvThemes.setAdapter(adapter);
    }
}
