/*
 * Dagger Provider that reads the AdGate from one AppEditionModule; get() and the static
 * getAppEdition share one path ending in checkNotNullFromProvides, which throws
 * NullPointerException on a null value.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.velderio.ui.AdGate;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppEditionModule_GetAppEditionFactory implements Provider<AdGate> {
	private final AppEditionModule module;

	public AppEditionModule_GetAppEditionFactory(AppEditionModule module) {
		this.module = module;
	}

	public static AppEditionModule_GetAppEditionFactory create(AppEditionModule module) {
		return new AppEditionModule_GetAppEditionFactory(module);
	}

	/**
	 * Static, so a caller with a module can skip the Provider.
	 */
	public static AdGate getAppEdition(AppEditionModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getAppEdition());
	}

	@Override
	public AdGate get() {
		return getAppEdition(module);
	}
}
