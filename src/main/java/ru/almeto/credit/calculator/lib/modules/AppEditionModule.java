/*
 * Creates one AdGate in the constructor and returns that same instance on every call.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.velderio.ui.AdGate;

public class AppEditionModule {
	private final AdGate appEdition;

	public AppEditionModule() {
		appEdition = new AdGate();
	}

	AdGate getAppEdition() {
		return appEdition;
	}
}
