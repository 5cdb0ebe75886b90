/*
 * Themes screen under the standard toolbar. It inflates the themes layout with no parent and keeps
 * every toolbar default, including the app name title and no back button.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.almeto.credit.calculator.R;

public class ThemesFragment extends BaseToolbarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_themes, null);
    }
}
