/*
 * Builds the loan calculator screen by inflating a data-bound layout and binding it to the
 * LoanViewModel from the host activity's async view model provider. It then fills the loan type
 * dropdown with two localized choices.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.LoanCalculatorBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

import adapters.StringArrayAdapter;

public class CalculatorFragment extends BaseLoanFragment {

    LoanViewModel loanViewModel;

    static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context, no view is created and the fragment shows no UI.
        if (getContext() == null)
            return null;

        loanViewModel = getLoanActivity().getAsyncViewModelProvider().get(LoanViewModel.class);

        LoanCalculatorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calculator, container, false);

        binding.setViewModel(loanViewModel);

        // The array order is the dropdown order: annuity at index 0, differentiated at index 1.
        String [] loanTypeNames = new String[] {getResources().getString(R.string.annuity), getResources().getString(R.string.differentiated)};
        StringArrayAdapter adapter = new StringArrayAdapter<String>(getContext(), R.layout.material_spinner_item, loanTypeNames);
        AutoCompleteTextView loanType = binding.getRoot().findViewById(R.id.s_loan_type);
        loanType.setAdapter(adapter);

        return binding.getRoot();
    }
}
