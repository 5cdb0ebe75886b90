package app.resources;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * String comparison and the small intents the app fires: open a link, open a store page, share a
 * text.
 */
public final class StringMatcher {
    private StringMatcher() {
    }

    /**
     * True when value equals one of the options; a null value matches nothing.
     */
    public static boolean equalsAny(String value, boolean ignoreCase, String... options) {
        if (value == null) return false;
        for (String option : options) {
            if (ignoreCase ? value.equalsIgnoreCase(option) : value.equals(option)) return true;
        }
        return false;
    }

    /**
     * Opens the store page (market link); when no store app handles it, the web page instead.
     */
    public static void openAppPage(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, webUrl);
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    /**
     * Opens the link in a browser. From a context that is not an Activity it starts a new task.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
