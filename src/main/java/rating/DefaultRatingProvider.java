package rating;

import android.app.Activity;

/**
 * No in-app review service is used: a launch shows no prompt and reports ready at once. Rating is
 * offered through the drawer's "Rate" item instead.
 */
public class DefaultRatingProvider extends RatingProvider {
    @Override
    public void launch(Activity activity) {
        notifyReady();
    }
}
