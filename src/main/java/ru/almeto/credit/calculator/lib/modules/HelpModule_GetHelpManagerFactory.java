/*
 * Dagger Provider over one HelpModule; get() delegates to the static getHelpManager, which throws
 * NullPointerException through checkNotNullFromProvides when no manager is returned.
 */
package ru.almeto.credit.calculator.lib.modules;

import help.HelpManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HelpModule_GetHelpManagerFactory implements Provider<HelpManager> {
	private final HelpModule module;

	public HelpModule_GetHelpManagerFactory(HelpModule module) {
		this.module = module;
	}

	public static HelpModule_GetHelpManagerFactory create(HelpModule module) {
		return new HelpModule_GetHelpManagerFactory(module);
	}

	public static HelpManager getHelpManager(HelpModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getHelpManager());
	}

	@Override
	public HelpManager get() {
		return getHelpManager(module);
	}
}
