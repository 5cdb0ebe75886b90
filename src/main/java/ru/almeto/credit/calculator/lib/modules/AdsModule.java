/*
 * Creates one ad manager and one consent manager when constructed, and its getters return those
 * same objects, so every Provider reading one module shares them.
 */
package ru.almeto.credit.calculator.lib.modules;

import android.content.Context;

import consent.ConsentDecorator;
import consent.ConsentManager;
import consent.ConsentType;

import decorator.ConsentDecoratorFactory;

import app.velderio.ui.AppConsentManager;

import app.core.AdsContainer;

import ru.almeto.admodule.AdsManager;

public class AdsModule {
	private final AdsManager adsManager;
	private final ConsentManager consentManager;

	public AdsModule(Context context) {
		// The lib AdsManager is stored under the admodule AdsManager type, so callers see only
		// that type.
		adsManager = new ru.almeto.credit.calculator.lib.AdsManager(AdsContainer.Companion.create(context));
		consentManager = new AppConsentManager();
	}

	/**
	 * Static, so it needs no module instance or Context.
	 */
	public static ConsentDecorator createConsentDecorator() {
		return ConsentDecoratorFactory.DEFAULT.create(1, ConsentType.Both);
	}

	AdsManager getAdsManager() {
		return adsManager;
	}

	ConsentManager getConsentManager() {
		return consentManager;
	}
}
