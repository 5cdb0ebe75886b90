/*
 * Dagger Provider over one BillingModule; get() goes through the static getBillingManager.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.billing.BillingProvider;

import javax.inject.Provider;

public final class BillingModule_GetBillingManagerFactory implements Provider<BillingProvider> {
	private final BillingModule module;

	public BillingModule_GetBillingManagerFactory(BillingModule module) {
		this.module = module;
	}

	public static BillingModule_GetBillingManagerFactory create(BillingModule module) {
		return new BillingModule_GetBillingManagerFactory(module);
	}

	/**
	 * No checkNotNullFromProvides wraps this call, unlike the other module Providers here, so a
	 * null from the module is passed on.
	 */
	public static BillingProvider getBillingManager(BillingModule instance) {
		return instance.getBillingManager();
	}

	@Override
	public BillingProvider get() {
		return getBillingManager(module);
	}
}
