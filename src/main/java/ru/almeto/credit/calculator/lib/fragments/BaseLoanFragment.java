package ru.almeto.credit.calculator.lib.fragments;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import promises.Promise;

import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;

/**
 * Base for fragments hosted by LoanCalculatorActivity. getLoanActivity casts, so any other host
 * throws ClassCastException.
 */
public abstract class BaseLoanFragment extends Fragment {

    /**
     * Get reference to parent LoanCalculatorActivity
     *
     * @return Parent LoanCalculatorActivity which is host for current fragment
     */
    LoanCalculatorActivity getLoanActivity() {
        return (LoanCalculatorActivity) getActivity();
    }

    /**
     * To be overridden. LoanCalculatorActivity asks current fragment if user can leave it or not.
     *
     * @param destination Id of destination screen
     * @return True if user can leave app window and go to destination or not
     */
    public Promise<Boolean> canLeave(@IdRes int destination) {
        // The default is an already completed true, so leaving is never blocked unless a subclass
        // overrides this.
        return Promise.resolved(true);
    }

}
