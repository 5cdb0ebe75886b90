/*
 * Declares a callback that receives an event name and its parameter bundle.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsEventListener {
	void onEvent(String eventName, Bundle params);
}
