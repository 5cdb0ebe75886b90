/*
 * Theme picker that offers two ways to build its UI. onCreateView returns a ThemeSelectionView
 * built on the activity. onCreateDialog builds an alert dialog around a separately inflated theme
 * list backed by a ThemeAdapter. The dialog has a titled header and an OK button whose only action
 * is to close it.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.ThemeSelectionView;

import adapters.ThemeAdapter;

public class ThemesDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the fragment has no activity.
        if (getActivity() == null)
            return null;

        return new ThemeSelectionView(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without getContext() it falls back to the superclass's default dialog.
        if (getContext() == null)
            return super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The theme list is inflated with a null parent because the dialog builder supplies its
        // container through setView.
        View view = inflater.inflate( R.layout.view_theme_selection, null, false );

        RecyclerView rvThemes = view.findViewById(R.id.rv_Themes);

        ThemeAdapter adapter = new ThemeAdapter(getActivity(), false);

        rvThemes.setAdapter(adapter);

        return new MaterialAlertDialogBuilder(getContext())
                .setTitle(R.string.themes)
                .setPositiveButton(android.R.string.ok, (d, i) -> dismissDialog(d, i))
                .setView(view)
                .create();
    }

    /**
     * OK only dismisses the dialog; this method changes nothing else.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
