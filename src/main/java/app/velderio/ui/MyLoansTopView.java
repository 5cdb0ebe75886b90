/*
 * A view factory that inflates the My Loans header through data binding and attaches the view
 * model, so the header's bound fields track the model.
 */
package app.velderio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.LoanDetailsBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public class MyLoansTopView extends ViewFactory {
    private final MyLoansViewModel viewModel;

    public MyLoansTopView(MyLoansViewModel viewModel, Context context) {
        super(context);

        this.viewModel = viewModel;
    }

    @Override
    public View createView() {
        // If there is no context this returns null, which callers must handle.
        if (getContext() == null) return null;

        // The view is inflated with no parent and is not attached, so the caller chooses where to
        // add it.
        LoanDetailsBinding binding = DataBindingUtil.inflate(
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.fragment_myloans_top, null, false);
        binding.setMyLoansViewModel(viewModel);
        return binding.getRoot();
    }
}
