package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.almeto.credit.calculator.R;

/**
 * Shows the calculator payments layout; all other behaviour is inherited from BaseLoanFragment.
 */
public class LoanCalculatorPayments extends BaseLoanFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan_calculator_payments, container, false);
    }

}
