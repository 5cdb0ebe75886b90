package tracking;

import android.content.Context;
import android.os.Bundle;

/**
 * App-wide event tracking. init names the store the app came from and the sink events go to
 * (the activity passes its analytics logger), and reports the start of the app with that store.
 */
public final class EventTracker {
    public interface EventLogger {
        void logEvent(String name, Bundle params);
    }

    private static Context appContext;
    private static String store;
    private static EventLogger logger;

    private EventTracker() {
    }

    public static void init(Context context, String storeName, EventLogger eventLogger) {
        appContext = context.getApplicationContext();
        store = storeName;
        logger = eventLogger;
        Bundle params = new Bundle();
        params.putString("store", store);
        logger.logEvent("app_start", params);
    }
}
