/*
 * Dagger Provider over one CurrencyModule; get() delegates to the static getHelper, which throws
 * NullPointerException through checkNotNullFromProvides when the module yields null.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.velderio.ui.CurrencyManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CurrencyModule_GetHelperFactory implements Provider<CurrencyManager> {
	private final CurrencyModule module;

	public CurrencyModule_GetHelperFactory(CurrencyModule module) {
		this.module = module;
	}

	/**
	 * Equivalent to the constructor.
	 */
	public static CurrencyModule_GetHelperFactory create(CurrencyModule module) {
		return new CurrencyModule_GetHelperFactory(module);
	}

	public static CurrencyManager getHelper(CurrencyModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getHelper());
	}

	@Override
	public CurrencyManager get() {
		return getHelper(module);
	}
}
