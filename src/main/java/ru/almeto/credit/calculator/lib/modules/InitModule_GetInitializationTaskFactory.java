/*
 * Dagger Provider over one InitModule; get() calls the static getInitializationTask.
 */
package ru.almeto.credit.calculator.lib.modules;

import javax.inject.Provider;

public final class InitModule_GetInitializationTaskFactory implements Provider<Runnable> {

	private final InitModule module;

	public InitModule_GetInitializationTaskFactory(InitModule module) {
		this.module = module;
	}

	public static InitModule_GetInitializationTaskFactory create(InitModule module) {
		return new InitModule_GetInitializationTaskFactory(module);
	}

	public static Runnable getInitializationTask(InitModule instance) {
		// No null check wraps this call, so get() passes on whatever the module returns, null
		// included.
		return instance.getInitializationTask();
	}

	@Override
	public Runnable get() {
		return getInitializationTask(module);
	}
}
