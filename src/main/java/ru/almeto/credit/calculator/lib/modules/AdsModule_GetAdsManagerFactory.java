/*
 * Dagger Provider over one AdsModule whose get() and static getAdsManager both pass through
 * checkNotNullFromProvides, which throws NullPointerException rather than returning null.
 */
package ru.almeto.credit.calculator.lib.modules;

import ru.almeto.admodule.AdsManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_GetAdsManagerFactory implements Provider<AdsManager> {
	private final AdsModule module;

	public AdsModule_GetAdsManagerFactory(AdsModule module) {
		this.module = module;
	}

	public static AdsModule_GetAdsManagerFactory create(AdsModule module) {
		return new AdsModule_GetAdsManagerFactory(module);
	}

	/**
	 * Static, so code holding a module can read the value without building a Provider.
	 */
	public static AdsManager getAdsManager(AdsModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getAdsManager());
	}

	@Override
	public AdsManager get() {
		return getAdsManager(module);
	}
}
