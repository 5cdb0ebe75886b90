/*
 * Dagger Provider over one AdsModule; get() delegates to the static getConsentManager, which
 * throws NullPointerException through checkNotNullFromProvides if the module returns null.
 */
package ru.almeto.credit.calculator.lib.modules;

import consent.ConsentManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_GetConsentManagerFactory implements Provider<ConsentManager> {
	private final AdsModule module;

	public AdsModule_GetConsentManagerFactory(AdsModule module) {
		this.module = module;
	}

	/**
	 * Equivalent to the constructor.
	 */
	public static AdsModule_GetConsentManagerFactory create(AdsModule module) {
		return new AdsModule_GetConsentManagerFactory(module);
	}

	public static ConsentManager getConsentManager(AdsModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getConsentManager());
	}

	@Override
	public ConsentManager get() {
		return getConsentManager(module);
	}
}
