/*
 * Wraps one Bill as a bindable list row and keeps a checked flag for selecting rows. Amounts are
 * formatted with the currency format of the bill's own currency. A missing amount gives null, and
 * a missing next payment date gives an empty string.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;

import androidx.databinding.BaseObservable;

import app.bills.Bill;
import app.velderio.ui.DateFormats;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class LoanInfoViewModel extends BaseObservable {

    private Bill loanInfo;
    private boolean isChecked = false;

    LoanInfoViewModel(Bill loanInfo) {
        this.loanInfo = loanInfo;
    }


    /**
     * When getRemainingLoan() is null, getAmount() is shown instead, and null is returned if that
     * is also null. The currency is taken from getCurrency().
     */
    public String getActualLoanAmount() {

        if (loanInfo.getRemainingLoan() == null) {
            if (loanInfo.getAmount() == null) return null;
            return LoansApplication.getAppComponent().getCurrencyManager()
                    .getCurrencyFormat(loanInfo.getCurrency()).format(loanInfo.getAmount());
        } else {
            return LoansApplication.getAppComponent().getCurrencyManager()
                    .getCurrencyFormat(loanInfo.getCurrency()).format(loanInfo.getRemainingLoan());
        }
    }

    public long getId() {
        return loanInfo.getId();
    }

    public String getName() {
        return loanInfo.getName();
    }

    /**
     * Null when the bill has no next payment amount, so the bound view shows nothing instead of a
     * formatted zero.
     */
    public String getNextPaymentAmount() {
        if (loanInfo.getNextPaymentAmount() == null) return null;
        return LoansApplication.getAppComponent().getCurrencyManager()
                .getCurrencyFormat(loanInfo.getCurrency()).format(loanInfo.getNextPaymentAmount());
    }

    public String getNextPaymentDate() {
        if (loanInfo.getNextPaymentDate() == null)
            return "";
        return DateFormats.getMediumDateFormat().format(loanInfo.getNextPaymentDate().getTime());
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True when the bill reports at least one payment. getNextPaymentMessage picks its string from
     * this.
     */
    public boolean isPaymentsExists() {
        return loanInfo.getPaymentsCount() > 0;
    }

    public String getNextPaymentMessage(Context context) {
        if (isPaymentsExists())
            return context.getString(R.string.loan_repaid);
        return context.getString(R.string.no_payments);
    }

    /**
     * Notifies observers with property id 9 so that bound views refresh the checked state.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        notifyPropertyChanged(9);
    }
}
