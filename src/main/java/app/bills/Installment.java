/*
 * Carries a debt with its currency, the next payment's amount and date, and a repayment date, each
 * readable and writable on its own.
 */
package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Fields start null. Nothing requires nextPaymentDate to precede repaymentDate, and nothing
 * bounds the nextPaymentAmount.
 */
public class Installment {
    private String currency;
    /**
     * Nothing ties debt to nextPaymentAmount or to currency; callers set each one separately.
     */
    private BigDecimal debt;
    private BigDecimal nextPaymentAmount;
    private Calendar repaymentDate;
    private Calendar nextPaymentDate;

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getDebt() {
        return debt;
    }

    public BigDecimal getNextPaymentAmount() {
        return this.nextPaymentAmount;
    }

    public Calendar getRepaymentDate() {
        return this.repaymentDate;
    }

    public Calendar getNextPaymentDate() {
        return this.nextPaymentDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDebt(BigDecimal debt) {
        this.debt = debt;
    }

    public void setNextPaymentAmount(BigDecimal nextPaymentAmount) {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    /**
     * Stores the given Calendar object, not a copy, so the getter returns that same object and
     * changes to it show up here.
     */
    public void setRepaymentDate(Calendar repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setNextPaymentDate(Calendar nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }
}
