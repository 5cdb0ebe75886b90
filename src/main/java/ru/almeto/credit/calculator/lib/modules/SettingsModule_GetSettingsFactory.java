/*
 * Dagger Provider over one SettingsModule; get() and the static getSettings both end in
 * checkNotNullFromProvides, so a null settings object raises NullPointerException.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.velderio.ui.AppSettings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_GetSettingsFactory implements Provider<AppSettings> {
	private final SettingsModule module;

	public SettingsModule_GetSettingsFactory(SettingsModule module) {
		this.module = module;
	}

	/**
	 * Equivalent to the constructor.
	 */
	public static SettingsModule_GetSettingsFactory create(SettingsModule module) {
		return new SettingsModule_GetSettingsFactory(module);
	}

	public static AppSettings getSettings(SettingsModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getSettings());
	}

	@Override
	public AppSettings get() {
		return getSettings(module);
	}
}
