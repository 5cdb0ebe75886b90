/*
 * Dagger Provider over one RatingModule; get() delegates to the static getRatingProvider.
 */
package ru.almeto.credit.calculator.lib.modules;

import rating.RatingProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingModule_GetRatingProviderFactory implements Provider<RatingProvider> {
	private final RatingModule module;

	public RatingModule_GetRatingProviderFactory(RatingModule module) {
		this.module = module;
	}

	public static RatingModule_GetRatingProviderFactory create(RatingModule module) {
		return new RatingModule_GetRatingProviderFactory(module);
	}

	public static RatingProvider getRatingProvider(RatingModule instance) {
		// Because the module field is mutable, this is where a null provider is caught, as a
		// NullPointerException from checkNotNullFromProvides.
		return Preconditions.checkNotNullFromProvides(instance.getRatingProvider());
	}

	@Override
	public RatingProvider get() {
		return getRatingProvider(module);
	}
}
