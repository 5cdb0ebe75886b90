/*
 * An auto-complete field for several values whose dismissDropDown is empty. Any call meant to
 * close the suggestion list leaves it showing.
 */
package ru.almeto.credit.calculator.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

public class ARMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {
    public ARMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dismissDropDown() {
        // Keeps the drop-down open.
    }
}
