/*
 * Holds one bill's figures as mutable fields behind plain accessors: an id, a name, a currency,
 * the remaining loan, an amount, the next payment's amount and date, and a count of payments. Each
 * setter overwrites its field outright, so the last call wins.
 */
package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * A plain holder with no checks. Object fields stay null and paymentsCount stays 0 until they are
 * set.
 */
public class Bill {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private BigDecimal remainingLoan;
    private BigDecimal amount;
    private String currency;
    private String name;
    private BigDecimal nextPaymentAmount;
    private Calendar nextPaymentDate;
    private int paymentsCount;


    public BigDecimal getRemainingLoan() {
        return this.remainingLoan;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getNextPaymentAmount() {
        return this.nextPaymentAmount;
    }

    /**
     * Returns the stored Calendar itself, so changing it also changes this bill's nextPaymentDate.
     */
    public Calendar getNextPaymentDate() {
        return this.nextPaymentDate;
    }

    public int getPaymentsCount() {
        return this.paymentsCount;
    }

    /**
     * Nothing links remainingLoan to amount; each is set on its own.
     */
    public void setRemainingLoan(BigDecimal remainingLoan) {
        this.remainingLoan = remainingLoan;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextPaymentAmount(BigDecimal nextPaymentAmount) {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    /**
     * Keeps the caller's Calendar itself, so later changes made through the caller's reference
     * also change this bill's date.
     */
    public void setNextPaymentDate(Calendar nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public void setPaymentsCount(int paymentsCount) {
        this.paymentsCount = paymentsCount;
    }
}
