package rating;

import android.app.Activity;

/**
 * Asks for a store rating when the app is launched. launch(activity) counts the launch and may
 * show the provider's prompt; the runnable given to setOnReady runs once the provider is done, so
 * the start-up can go on.
 */
public abstract class RatingProvider {
    protected Runnable onReady;

    public RatingProvider setOnReady(Runnable onReady) {
        this.onReady = onReady;
        return this;
    }

    public abstract void launch(Activity activity);

    protected void notifyReady() {
        if (onReady != null) onReady.run();
    }
}
