/*
 * Reads and writes user display preferences through the default SharedPreferences of a weakly held
 * Context. The preferences cover decimal and thousands separators, theme, currency visibility and
 * one-time flags. applyFormat combines the separator getters to reshape a DecimalFormat, and
 * CurrencyManager calls it on every format it builds. If the context has been collected, each
 * getter returns its fallback and each setter does nothing.
 */
package app.velderio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ru.almeto.credit.calculator.R;

public class AppSettings {
    /**
     * A weak reference, so these settings never keep the context alive. Every access re-checks it
     * for null.
     */
    private final WeakReference<Context> contextRef;
    private final String themesAskedKey = "ThemesAsked";
    private final String coachMarkKey = "CoachMark";
    private final String trialUsedKey = "IsTrialUsed";

    public AppSettings(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Mutates the given format in place. The symbols are changed on a copy and then set back,
     * because changes to the returned symbols are not seen by the format until
     * setDecimalFormatSymbols is called.
     */
    public void applyFormat(DecimalFormat format) {
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        if (symbols == null) {
            symbols = new DecimalFormatSymbols();
        }
        symbols.setDecimalSeparator(getDecimalSeparator());
        symbols.setMonetaryDecimalSeparator(getDecimalSeparator());
        // Grouping is switched off entirely when the stored thousands separator is empty. For
        // example, choosing no separator turns 1234567.89 into 1234567.89 with no grouping marks,
        // not one joined by a blank.
        if (isGroupingEnabled()) {
            symbols.setGroupingSeparator(getThousandsSeparator());
            // From Android 14 (and Java 15) currency formats group with their own separator
            if (android.os.Build.VERSION.SDK_INT >= 34) symbols.setMonetaryGroupingSeparator(getThousandsSeparator());
            format.setGroupingUsed(true);
        } else {
            format.setGroupingUsed(false);
        }
        format.setDecimalFormatSymbols(symbols);
    }

    public char getDecimalSeparator() {
        String separator = getDecimalSeparatorPref();
        // Falls back to '.' when the context is gone or the stored string is empty. Otherwise only
        // the first character of the stored value is used.
        return separator == null || TextUtils.isEmpty(separator)
                ? ".".charAt(0) : separator.charAt(0);
    }

    public char getThousandsSeparator() {
        String separator = getThousandsSeparatorPref();
        // The fallback ' ' covers only a null pref. Callers should first check isGroupingEnabled,
        // as applyFormat does, because the stored value may be an empty string.
        return separator == null ? ' ' : separator.charAt(0);
    }

    public int getTheme() {
        return contextRef.get() == null || getPreferences() == null ?
                0 : getPreferences().getInt(contextRef.get().getString(R.string.themeKey), 0);
    }

    /**
     * Each coach mark has its own key, made by appending the id. For example, id 3 is stored under
     * CoachMark3.
     */
    public boolean isCoachMarkShown(int coachMarkId) {
        return getPreferences() == null ? false
                : getPreferences().getBoolean(coachMarkKey + coachMarkId, false);
    }

    public boolean isCurrencyVisible() {
        // When the pref was never written it defaults to true, but a missing context yields false.
        return contextRef.get() == null || getPreferences() == null ?
                false : getPreferences().getBoolean(contextRef.get().getString(R.string.currencyKey), true);
    }

    /**
     * If the pref was never stored, its default " " counts as enabled. A stored empty string, or a
     * missing context (null), counts as disabled.
     */
    public boolean isGroupingEnabled() {
        return !TextUtils.isEmpty(getThousandsSeparatorPref());
    }

    public boolean isThemesAsked() {
        return getPreferences() == null ?
                false : getPreferences().getBoolean(themesAskedKey, false);
    }

    public boolean isTrialUsed() {
        return getPreferences() == null ?
                false : getPreferences().getBoolean(trialUsedKey, false);
    }

   /**
    * Writes go through apply, so they are committed asynchronously. A read right after this call
    * in the same process still sees the new value.
    */
   public void setCoachMarkShown(int coachMarkId) {
        if (getPreferences() == null) return;

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(coachMarkKey + coachMarkId, true);
        editor.apply();
    }

    public void setThemesAsked() {
        if (getPreferences() == null) return;

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(themesAskedKey, true);
        editor.apply();
    }

    public void setTrialUsed() {
        if (getPreferences() == null) return;

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(trialUsedKey, true);
        editor.apply();
    }

    public void setTheme(int theme) {
        if (contextRef.get() == null || getPreferences() == null)
            return;

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(contextRef.get().getString(R.string.themeKey), theme);
        editor.apply();
    }

    private String getDecimalSeparatorPref() {
        // Defaults to "." when the key was never written. Null is returned only when the context
        // or preferences are missing.
        return contextRef.get() == null || getPreferences() == null ?
                 null : getPreferences().getString(contextRef.get().getString(R.string.decimalsSymbolKey), ".");
    }

    private String getThousandsSeparatorPref() {
        return contextRef.get() == null || getPreferences() == null ?
                 null : getPreferences().getString(contextRef.get().getString(R.string.thousandsSymbolKey), " ");
    }

    private SharedPreferences getPreferences() {
        return contextRef.get() == null ? null : PreferenceManager.getDefaultSharedPreferences(contextRef.get());
    }
}
