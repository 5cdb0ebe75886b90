/*
 * Builds the stock single-choice list preference dialog with MaterialAlertDialogBuilder while
 * keeping the parent fragment's hooks, so the parent still adds the list and stores the choice.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The list preference's choice dialog in the app's Material style. Choosing an item saves it and
 * closes the dialog, as in the stock dialog.
 */
public class ListPreferenceDialog extends ListPreferenceDialogFragmentCompat {

    @NonNull
    public static ListPreferenceDialog newInstance(String key) {
        final ListPreferenceDialog fragment = new ListPreferenceDialog();
        // The parent fragment finds its preference under ARG_KEY, so getPreference() in
        // onCreateDialog depends on this key.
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

        // Without a dialog layout on the preference this is null, and the preference's message is
        // shown instead.
        final View contentView = onCreateDialogView(requireContext());
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(preference.getDialogMessage());
        }

        // This must come last, because the parent adds the single-choice items here and clears the
        // positive button.
        onPrepareDialogBuilder(builder);
        return builder.create();
    }
}
