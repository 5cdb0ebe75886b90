/*
 * Holds one GooglePlayBillingProvider, created with the module and returned on every call through
 * the BillingProvider type.
 */
package ru.almeto.credit.calculator.lib.modules;

import app.billing.BillingProvider;
import app.billing.GooglePlayBillingProvider;

public class BillingModule {
	private final BillingProvider billingManager = new GooglePlayBillingProvider();

	public BillingProvider getBillingManager() {
		return billingManager;
	}
}
