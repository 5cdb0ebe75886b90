/*
 * Forwards each logged event name and parameter bundle to the wrapped measurement client, always
 * passing the fixed first argument "clx".
 */
package app.analytics;

import android.os.Bundle;

import app.measurement.MeasurementClient;

public class AnalyticsBridge implements AnalyticsLogger {
	private final MeasurementClient analytics;

	public AnalyticsBridge(MeasurementClient analytics) {
		this.analytics = analytics;
	}

	@Override
	public void logEvent(String eventName, Bundle params) {
		analytics.logEvent("clx", eventName, params);
	}
}
