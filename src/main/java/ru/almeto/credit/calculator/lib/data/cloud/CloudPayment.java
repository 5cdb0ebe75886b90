/*
 * Serializable flat copy of a LedgerRange, with BigDecimal amounts as plain decimal strings and
 * the date as epoch milliseconds. One constructor fills it from a range, and createPayment builds
 * a new LedgerRange from it. CloudLoanBundle uses both directions for a loan's payment list.
 */
package ru.almeto.credit.calculator.lib.data.cloud;

import app.ledger.LedgerRange;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

@SuppressWarnings("unused")
public class CloudPayment implements Serializable {
    /**
     * Primitive, so always present, unlike the nullable wrapper and string fields below.
     */
    public long id;
    public long loanId;
    public Long date;
    public String amount;
    public String principal;
    public String interest;
    public String remainingLoan;
    public Integer index;
    public boolean notified;
    public String changeAmount;
    public Integer changeTerm;

    /**
     * Leaves every field at its default, for code that fills the public fields directly.
     */
    CloudPayment() {
    }

    /**
     * id and loanId are read from getId and getLoanId, and createPayment passes them
     * back in that order to the two-argument constructor; both directions must keep the same
     * order.
     */
    CloudPayment(LedgerRange range) {
        this.id = range.getId();
        this.loanId = range.getLoanId();

        // Null source values stay null here, and createPayment then skips the matching setter.
        if (range.getDate() != null) {
            this.date = range.getDate().getTimeInMillis();
        }
        if (range.getAmount() != null) {
            this.amount = range.getAmount().toPlainString();
        }
        if (range.getPrincipal() != null) {
            this.principal = range.getPrincipal().toPlainString();
        }
        if (range.getInterest() != null) {
            this.interest = range.getInterest().toPlainString();
        }
        if (range.getRemainingLoan() != null) {
            this.remainingLoan = range.getRemainingLoan().toPlainString();
        }
        this.index = range.getIndex();
        this.notified = range.isNotified();
        if (range.getChangeAmount() != null) {
            this.changeAmount = range.getChangeAmount().toPlainString();
        }
        this.changeTerm = range.getChangeTerm();
    }

    /**
     * For a null string or date, the setter is not called, so the range keeps whatever its
     * constructor set. index, notified and changeTerm are always passed through, nulls included. A
     * malformed amount string makes new BigDecimal throw NumberFormatException.
     */
    LedgerRange createPayment() {
        LedgerRange payment = new LedgerRange(id, loanId);
        if (date != null) {
            // The calendar takes the default time zone; only the stored instant carries over.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            payment.setDate(calendar);
        }
        if (amount != null) {
            // A plain string reads back to the same value; for example, "1250.50" becomes 1250.50
            // with scale 2.
            payment.setAmount(new BigDecimal(amount));
        }
        if (principal != null) {
            payment.setPrincipal(new BigDecimal(principal));
        }
        if (interest != null) {
            payment.setInterest(new BigDecimal(interest));
        }
        if (remainingLoan != null) {
            payment.setRemainingLoan(new BigDecimal(remainingLoan));
        }
        payment.setIndex(index);
        payment.setNotified(notified);
        if (changeAmount != null) {
            payment.setChangeAmount(new BigDecimal(changeAmount));
        }
        payment.setChangeTerm(changeTerm);
        return payment;
    }

    public String getAmount() {
        return amount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public Integer getChangeTerm() {
        return changeTerm;
    }

    public Long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getInterest() {
        return interest;
    }

    public long getLoanId() {
        return loanId;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getRemainingLoan() {
        return remainingLoan;
    }

    public boolean isNotified() {
        return notified;
    }
}
