/*
 * Flat copy of a BillingCycle for the cloud side, with BigDecimal values held as plain decimal
 * strings and Calendar values as epoch milliseconds. The BillingCycle constructor fills it from a
 * loan, and updateLoanView writes it back. CloudLoanBundle drives both directions alongside the
 * payment list. The id doubles as a string key through getKey and getId.
 */
package ru.almeto.credit.calculator.lib.data.cloud;

import app.bills.BillingCycle;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressWarnings("unused")
public class CloudLoan {
    public long id;
    public String name;
    /**
     * Epoch milliseconds, or null when the loan has no start date.
     */
    public Long startDate;
    /**
     * Decimal strings from toPlainString; null when the loan's value was null.
     */
    public String amount;
    public Integer term;
    public String interestRate;
    public String monthlyPayment;
    public int type;
    public Integer payday;
    public boolean onlyWorkingDays;
    public int interestAccrual;
    public String currency;
    public String downPayment;
    public long timestamp;

    /**
     * Leaves every field at its default, for code that fills the public fields directly.
     */
    CloudLoan() {
    }

    CloudLoan(BillingCycle loan) {
        this.id = loan.getId();
        this.name = loan.getName();
        if (loan.getStartDate() != null) {
            this.startDate = loan.getStartDate().getTimeInMillis();
        }
        // toPlainString never uses exponent form, so new BigDecimal in updateLoanView reads the
        // same value back; for example, a value of 1E+3 is stored as "1000".
        if (loan.getAmount() != null) {
            this.amount = loan.getAmount().toPlainString();
        }
        this.term = loan.getTerm();
        if (loan.getInterestRate() != null) {
            this.interestRate = loan.getInterestRate().toPlainString();
        }
        if (loan.getMonthlyPayment() != null) {
            this.monthlyPayment = loan.getMonthlyPayment().toPlainString();
        }
        this.type = loan.getType();
        // The loan's due day is stored as payday and restored through setPayday.
        this.payday = loan.getDueDay();
        this.onlyWorkingDays = loan.isOnlyWorkingDays();
        this.interestAccrual = loan.getInterestAccrual();
        this.currency = loan.getCurrency();
        if (loan.getDownPayment() != null) {
            this.downPayment = loan.getDownPayment().toPlainString();
        }
        // getSettings must return non-null here, or this throws a NullPointerException.
        this.timestamp = loan.getSettings().getTimestamp();
    }

    /**
     * Key and id convert as plain decimal text; for example, 42 becomes "42" and back.
     */
    public static String getKey(long id) {
        return Long.toString(id);
    }

    /**
     * Throws NumberFormatException when the key is not a decimal long.
     */
    public static long getId(String key) {
        return Long.parseLong(key);
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDownPayment() {
        return downPayment;
    }

    public int getInterestAccrual() {
        return interestAccrual;
    }

    public String getInterestRate() {
        return interestRate;
    }

    @SuppressWarnings("unused")
    public String getKey() {
        return getKey(id);
    }

    public String getMonthlyPayment() {
        return monthlyPayment;
    }

    public String getName() {
        return name;
    }

    public Integer getPayday() {
        return payday;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Integer getTerm() {
        return term;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public boolean isOnlyWorkingDays() {
        return onlyWorkingDays;
    }

    /**
     * Overwrites every copied field on the given loan, setting null explicitly where the stored
     * value is null, so no earlier value survives; a malformed number string makes new BigDecimal
     * throw NumberFormatException.
     */
    void updateLoanView(BillingCycle loan) {
        loan.setId(id);
        loan.setName(name);
        if (startDate != null) {
            // Calendar.getInstance uses the default time zone; only the instant is restored from
            // the milliseconds.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            loan.setStartDate(calendar);
        } else {
            loan.setStartDate(null);
        }
        if (amount != null) {
            loan.setAmount(new BigDecimal(amount));
        } else {
            loan.setAmount(null);
        }
        loan.setTerm(term);
        if (interestRate != null) {
            loan.setInterestRate(new BigDecimal(interestRate));
        } else {
            loan.setInterestRate(null);
        }
        if (monthlyPayment != null) {
            loan.setMonthlyPayment(new BigDecimal(monthlyPayment));
        } else {
            loan.setMonthlyPayment(null);
        }
        loan.setType(type);
        loan.setPayday(payday);
        loan.setOnlyWorkingDays(onlyWorkingDays);
        loan.setInterestAccrual(interestAccrual);
        loan.setCurrency(currency);
        if (downPayment != null) {
            loan.setDownPayment(new BigDecimal(downPayment));
        } else {
            loan.setDownPayment(null);
        }
        // Like the constructor, this needs getSettings to return non-null.
        loan.getSettings().setTimestamp(timestamp);
    }

    public long getId() {
        return id;
    }
}
