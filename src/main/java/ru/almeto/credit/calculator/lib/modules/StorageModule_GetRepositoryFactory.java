/*
 * Dagger Provider over one StorageModule; get() delegates to the static getRepository, so every
 * call returns the module's single LoanSyncManager.
 */
package ru.almeto.credit.calculator.lib.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.database.migration.LoanSyncManager;

public final class StorageModule_GetRepositoryFactory implements Provider<LoanSyncManager> {
	private final StorageModule module;

	public StorageModule_GetRepositoryFactory(StorageModule module) {
		this.module = module;
	}

	public static StorageModule_GetRepositoryFactory create(StorageModule module) {
		return new StorageModule_GetRepositoryFactory(module);
	}

	public static LoanSyncManager getRepository(StorageModule instance) {
		// checkNotNullFromProvides throws NullPointerException if the module yields null.
		return Preconditions.checkNotNullFromProvides(instance.getRepository());
	}

	@Override
	public LoanSyncManager get() {
		return getRepository(module);
	}
}
