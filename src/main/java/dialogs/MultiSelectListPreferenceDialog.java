/*
 * Gives the multi-select list preference a MaterialAlertDialogBuilder dialog. The parent fragment
 * still fills the checked list and decides what is saved, and this class only supplies the builder
 * with the preference's title, icon, buttons and body.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The multi-select list preference's dialog in the app's Material style. The checked items are
 * saved by the positive button, as in the stock dialog.
 */
public class MultiSelectListPreferenceDialog extends MultiSelectListPreferenceDialogFragmentCompat {

    @NonNull
    public static MultiSelectListPreferenceDialog newInstance(String key) {
        final MultiSelectListPreferenceDialog fragment = new MultiSelectListPreferenceDialog();
        // The key is kept in the arguments, and getPreference() later uses it to look the
        // preference up again.
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogPreference preference = getPreference();
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(preference.getDialogTitle())
                .setIcon(preference.getDialogIcon())
                .setPositiveButton(preference.getPositiveButtonText(), this)
                .setNegativeButton(preference.getNegativeButtonText(), this);

        // A null view means the preference has no dialog layout, so its message fills the body.
        final View contentView = onCreateDialogView(requireContext());
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(preference.getDialogMessage());
        }

        // This call comes after the buttons are set, because the parent puts the multi-choice
        // items and their checked states onto this builder.
        onPrepareDialogBuilder(builder);
        return builder.create();
    }
}
