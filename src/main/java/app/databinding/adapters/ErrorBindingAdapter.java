package app.databinding.adapters;

import com.google.android.material.textfield.TextInputLayout;

import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;

/**
 * Shows a view model's error, given as a string resource id, on a text input layout. A null id
 * clears the error text.
 */
public class ErrorBindingAdapter {
    public static void setError(TextInputLayout layout, Integer errorId) {
        layout.setError(LoanConverters.idToString(layout.getContext(), errorId));
    }
}
