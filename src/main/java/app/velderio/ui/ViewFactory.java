/*
 * Base class for objects that build one view from a context they keep for their lifetime.
 * Subclasses implement createView.
 */
package app.velderio.ui;

import android.content.Context;
import android.view.View;

public abstract class ViewFactory {
    private final Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract View createView();
}
