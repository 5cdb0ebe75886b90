/*
 * Records one payment against a loan: an amount and currency, a date, the loan's id and name, and
 * a notified flag, each held in its own field with plain accessors.
 */
package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Unset ids read as 0 and notified starts false, so a new transaction looks not notified and has
 * no loan.
 */
public class Transaction {
    private long id;
    private long loanId;
    /**
     * Amount and currency are independent fields; nothing checks that they match.
     */
    private BigDecimal amount;
    private Calendar date;
    /**
     * Held apart from loanId; setting one never updates the other.
     */
    private String loanName;
    private boolean notified;
    private String currency;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Calendar getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getLoanId() {
        return loanId;
    }

    public String getLoanName() {
        return loanName;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the caller's Calendar object itself, so later changes to it also change this
     * transaction's date.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoanId(long loanId) {
        this.loanId = loanId;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
