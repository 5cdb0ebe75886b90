/*
 * Wraps one payment of a billing cycle for binding. Its amounts are formatted with the currency
 * format for the cycle's currency, and it reports where the payment stands relative to the current
 * time.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import androidx.databinding.BaseObservable;

import app.bills.BillingCycle;
import app.ledger.LedgerRange;

import java.text.DateFormat;
import java.util.Calendar;

import util.DateUtils;
import app.velderio.ui.CurrencyManager;
import app.velderio.ui.DateFormats;

import ru.almeto.credit.calculator.lib.LoansApplication;

public class PaymentViewModel extends BaseObservable {

    private LedgerRange payment;
    private BillingCycle loan;
    private CurrencyManager currencyHelper;

    PaymentViewModel(LedgerRange payment, BillingCycle loan) {
        this.payment = payment;
        this.loan = loan;
        this.currencyHelper = LoansApplication.getAppComponent().getCurrencyManager();
    }

    private String getAmount() {
        return currencyHelper.getCurrencyFormat(loan.getCurrency()).format(payment.getAmount());
    }

    private String getRemainingAmount() {
        return currencyHelper.getCurrencyFormat(loan.getCurrency()).format(payment.getRemainingLoan());
    }

    /**
     * Shows the payment amount with the remaining loan in parentheses.
     */
    public String getAmounts() {
        return String.format("%s (%s)", getAmount(), getRemainingAmount());
    }

    public String getDate() {
        DateFormat format = DateFormats.getMediumDateFormat();
        return format.format(payment.getDate().getTime());
    }

    public Calendar getDateCalendar() {
        return payment.getDateCopy();
    }

    public long getId() {
        return payment.getId();
    }

    public String getInterest() {
        return currencyHelper.getCurrencyFormat(loan.getCurrency()).format(payment.getInterest());
    }

    public LedgerRange getPayment() {
        return payment;
    }

    public String getPrincipal() {
        return currencyHelper.getCurrencyFormat(loan.getCurrency()).format(payment.getPrincipal());
    }

    /**
     * Compares by identity, so this is true only when findPreviousBill for the current time
     * returns this exact payment object.
     */
    public boolean isLastPast() {
        LedgerRange lastPayment = loan.findPreviousBill(Calendar.getInstance());
        return payment == lastPayment;
    }

    /**
     * True when DateUtils.compare ranks the payment date before the current moment.
     */
    public boolean isPast() {
        Calendar now = Calendar.getInstance();
        return DateUtils.compare(payment.getDate(), now) < 0;
    }

    /**
     * A payment counts as planned when it has an index.
     */
    public boolean isPlanned() {
        return payment.hasIndex();
    }

}
