/*
 * Builds one HelpManager from the Context at construction and returns that same instance on each
 * call.
 */
package ru.almeto.credit.calculator.lib.modules;

import android.content.Context;

import help.HelpManager;

public class HelpModule {
	private final HelpManager helpManager;

	public HelpModule(Context context) {
		helpManager = new HelpManager(context);
	}

	public HelpManager getHelpManager() {
		return helpManager;
	}
}
