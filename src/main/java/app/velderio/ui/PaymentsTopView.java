/*
 * A view factory that inflates the payments summary header through data binding and attaches the
 * loan view model to it.
 */
package app.velderio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.LoanSummaryBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

public class PaymentsTopView extends ViewFactory {
    private final LoanViewModel viewModel;

    public PaymentsTopView(LoanViewModel viewModel, Context context) {
        super(context);

        this.viewModel = viewModel;
    }

    @Override
    public View createView() {
        // Calls getSystemService on getContext() without a null check, so the factory needs a
        // non-null context. The view is returned unattached.
        LoanSummaryBinding binding = DataBindingUtil.inflate(
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.fragment_payments_top, null, false);
        binding.setModel(viewModel);
        return binding.getRoot();
    }
}
