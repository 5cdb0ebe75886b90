/*
 * Holds a DefaultRatingProvider under the RatingProvider type; the getter returns the field's
 * current value.
 */
package ru.almeto.credit.calculator.lib.modules;

import rating.DefaultRatingProvider;
import rating.RatingProvider;

public class RatingModule {
	/**
	 * Package-private and not final, so code in this package can replace it before the getter
	 * runs.
	 */
	RatingProvider providerBase = new DefaultRatingProvider();

	RatingProvider getRatingProvider() {
		return providerBase;
	}
}
