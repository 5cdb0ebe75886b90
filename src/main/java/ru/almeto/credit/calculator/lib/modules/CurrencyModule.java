/*
 * Creates one CurrencyManager in the constructor; the field is not final, and the getter returns
 * its current value.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.velderio.ui.CurrencyManager;

public class CurrencyModule {
	private CurrencyManager helper;

	public CurrencyModule() {
		this.helper = new CurrencyManager();
	}

	CurrencyManager getHelper() {
		return this.helper;
	}
}
