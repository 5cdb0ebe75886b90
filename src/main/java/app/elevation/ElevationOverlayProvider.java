/*
 * Adjusts a theme's background color for an elevation. A strength fraction grows with the
 * logarithm of the elevation in dp, and ThemeColors.blend combines the color with the surface
 * color by that fraction. When the fraction is positive and an overlay color is set, that color at
 * low fixed alpha is composited on with ThemeColors.composite. Other colors pass through
 * unchanged, and so does every color when the provider is disabled. The context constructor reads
 * these settings from theme attributes.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.attributes.ThemeAttributes;
import app.colors.ThemeColors;
import app.resources.ids.Attr;

public class ElevationOverlayProvider {
	/**
	 * 255 * 0.02 = 5.1, which rounds to an alpha of 5.
	 */
	private static final int OVERLAY_ALPHA = (int) Math.round(255 * 0.02);
	private final boolean enabled;
	private final int backgroundColor;
	private final float displayDensity;
	private final int overlayColor;
	private final int surfaceColor;

	public ElevationOverlayProvider(Context context) {
		this(
				ThemeAttributes.resolveBoolean(context, Attr.enabled, false),
				ThemeColors.resolveColor(context, Attr.surfaceColor, 0),
				ThemeColors.resolveColor(context, Attr.overlayColor, 0),
				ThemeColors.resolveColor(context, Attr.backgroundColor, 0),
				context.getResources().getDisplayMetrics().density);
	}

	private boolean isBackgroundColor(int backgroundColor) {
		// Forces the input alpha to 255 before comparing, so it matches only when the stored
		// background is opaque and the RGB agrees.
		return (ColorUtils.setAlphaComponent(backgroundColor, 255) == this.backgroundColor);
	}

	public float calculateOverlayAlpha(float elevation) {
		if (displayDensity <= 0 || elevation <= 0) {
			return 0;
		}

		// Turns pixels into dp. For example, 8 px at density 2 is 4 dp, and 4.5 * ln(5) + 2 ≈ 9.24
		// gives 0.0924. The result is capped at 1.
		float dp = elevation / displayDensity;
		float percent = (4.5f * (float) Math.log1p(dp) + 2.0f) / 100.0f;

		return Math.min(percent, 1.0f);
	}

	public int compositeOverlay(int color, float elevation) {
		float overlayAlphaPercent = calculateOverlayAlpha(elevation);
		// The input alpha is saved here, the color is made opaque for blending, and the alpha is
		// restored on return.
		int alpha = Color.alpha(color);
		color = ColorUtils.setAlphaComponent(color, 255);
		color = ThemeColors.blend(color, surfaceColor, overlayAlphaPercent);

		if (overlayAlphaPercent > 0 && overlayColor != 0) {
			color = ThemeColors.composite(color, ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA));
		}

		return ColorUtils.setAlphaComponent(color, alpha);
	}

	public int applyOverlay(int color, float elevation) {
		return (enabled && isBackgroundColor(color)) ? compositeOverlay(color, elevation) : color;
	}

	public int overlayBackground(float elevation) {
		return applyOverlay(backgroundColor, elevation);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ElevationOverlayProvider(boolean enabled, int surfaceColor, int overlayColor, int backgroundColor, float displayDensity) {
		this.enabled = enabled;
		this.surfaceColor = surfaceColor;
		this.overlayColor = overlayColor;
		this.backgroundColor = backgroundColor;
		this.displayDensity = displayDensity;
	}
}
