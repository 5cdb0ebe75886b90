/*
 * Supplies a preference summary that shows a fixed number formatted to two decimals. It shows a
 * placeholder text instead when the preference's stored string is empty.
 */
package app.velderio.ui;

import android.text.TextUtils;

import androidx.preference.Preference;

import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;

public class PreferenceSummary implements Preference.SummaryProvider<Preference> {
    private String defaultValue;
    private String emptyText;

    private double value;

    public PreferenceSummary(double value, String emptyText, String defValue) {
        this.value = value;
        this.emptyText = emptyText;
        this.defaultValue = defValue;
    }

    public PreferenceSummary(double value) {
        this.value = value;
        this.emptyText = null;
        this.defaultValue = null;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // The placeholder wins only when emptyText is non-empty and the stored string, or
        // defaultValue if nothing is stored, is empty. The number shown is the one given at
        // construction, not the stored value.
        return !TextUtils.isEmpty(emptyText) &&
                TextUtils.isEmpty(preference.getSharedPreferences().getString(preference.getKey(),
                        defaultValue)) ? emptyText : LoanConverters.getDecimalFormatter(2).format(value);
    }
}
