/*
 * Builds one AppSettings from the Context at construction and returns that same instance on each
 * call.
 */
package ru.almeto.credit.calculator.lib.modules;

import android.content.Context;

import app.velderio.ui.AppSettings;

public class SettingsModule {
	private final AppSettings settings;

	public SettingsModule(Context context) {
		settings = new AppSettings(context);
	}

	public AppSettings getSettings() {
		return settings;
	}
}
