package ru.almeto.credit.calculator.lib.data.cloud;

import app.ledger.LedgerRange;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

@SuppressWarnings("unused")
public class CloudPayment implements Serializable {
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

    CloudPayment() {
    }

    /**
     * id and loanId are read from getStartMillis and getEndMillis, and createPayment passes them
     * back in that order to the two-argument constructor; both directions must keep the same
     * order.
     */
    CloudPayment(LedgerRange range) {
        this.id = range.getStartMillis();
        this.loanId = range.getEndMillis();

        // As in CloudLoan, decimals go out as plain strings and absent values stay null.
        if (range.getAnchor() != null) {
            this.date = range.getAnchor().getTimeInMillis();
        }
        if (range.getLowerBound() != null) {
            this.amount = range.getLowerBound().toPlainString();
        }
        if (range.getScale() != null) {
            this.principal = range.getScale().toPlainString();
        }
        if (range.getOffset() != null) {
            this.interest = range.getOffset().toPlainString();
        }
        if (range.getRatio() != null) {
            this.remainingLoan = range.getRatio().toPlainString();
        }
        this.index = range.getCount();
        this.notified = range.isEnabled();
        if (range.getMaximum() != null) {
            this.changeAmount = range.getMaximum().toPlainString();
        }
        this.changeTerm = range.getLimit();
    }

    /**
     * Unlike CloudLoan.updateLoanView, null decimal and date fields are skipped, so the new
     * LedgerRange keeps its initial values for them. index, notified and changeTerm are always
     * set, null included.
     */
    LedgerRange createPayment() {
        LedgerRange payment = new LedgerRange(id, loanId);
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            payment.setAnchor(calendar);
        }
        if (amount != null) {
            payment.setLowerBound(new BigDecimal(amount));
        }
        if (principal != null) {
            payment.setScale(new BigDecimal(principal));
        }
        if (interest != null) {
            payment.setOffset(new BigDecimal(interest));
        }
        if (remainingLoan != null) {
            payment.setRatio(new BigDecimal(remainingLoan));
        }
        payment.setCount(index);
        payment.setEnabled(notified);
        if (changeAmount != null) {
            payment.setMaximum(new BigDecimal(changeAmount));
        }
        payment.setLimit(changeTerm);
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
