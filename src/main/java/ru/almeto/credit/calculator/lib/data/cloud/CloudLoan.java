package ru.almeto.credit.calculator.lib.data.cloud;

import app.bills.BillingCycle;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Flat copy of a BillingCycle for exchange with the server; public fields and a no-argument
 * constructor let a serializer create and fill it.
 */
@SuppressWarnings("unused")
public class CloudLoan {
    public long id;
    public String name;
    public Long startDate;
    /**
     * Decimal values are kept as toPlainString text, so they round-trip exactly through new
     * BigDecimal with no exponent form or floating-point error, e.g. 1E+3 is stored as "1000".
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

    CloudLoan() {
    }

    CloudLoan(BillingCycle loan) {
        this.id = loan.getId();
        this.name = loan.getCurrency();
        // Null source values stay null here, and updateLoanView writes that null back instead of
        // keeping the target's old value.
        if (loan.getStartDate() != null) {
            this.startDate = loan.getStartDate().getTimeInMillis();
        }
        if (loan.getBalance() != null) {
            this.amount = loan.getBalance().toPlainString();
        }
        this.term = loan.getInitialCount();
        if (loan.getPayment() != null) {
            this.interestRate = loan.getPayment().toPlainString();
        }
        if (loan.getMinimum() != null) {
            this.monthlyPayment = loan.getMinimum().toPlainString();
        }
        this.type = loan.getCountOffset();
        this.payday = loan.getDueDay();
        this.onlyWorkingDays = loan.isWeekendAdjusted();
        this.interestAccrual = loan.getCount();
        this.currency = loan.getLabel();
        if (loan.getFee() != null) {
            this.downPayment = loan.getFee().toPlainString();
        }
        // getSettings() must be non-null here and in updateLoanView, or a NullPointerException
        // follows.
        this.timestamp = loan.getSettings().getTimestamp();
    }

    /**
     * The key is the decimal id, e.g. 42 gives "42"; getId reverses it and throws
     * NumberFormatException for a non-numeric key.
     */
    public static String getKey(long id) {
        return Long.toString(id);
    }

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
     * Overwrites every field of the target, clearing those that are null here; a malformed decimal
     * string makes BigDecimal throw NumberFormatException partway, leaving the target partly
     * updated.
     */
    void updateLoanView(BillingCycle loan) {
        loan.setBaseId(id);
        loan.setLabel(name);
        if (startDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            loan.setStartDate(calendar);
        } else {
            loan.setStartDate(null);
        }
        if (amount != null) {
            loan.setSettingsAmount(new BigDecimal(amount));
        } else {
            loan.setSettingsAmount(null);
        }
        loan.setOpeningCount(term);
        if (interestRate != null) {
            loan.setTotal(new BigDecimal(interestRate));
        } else {
            loan.setTotal(null);
        }
        if (monthlyPayment != null) {
            loan.setFeeAmount(new BigDecimal(monthlyPayment));
        } else {
            loan.setFeeAmount(null);
        }
        loan.setStartCount(type);
        loan.setDueDay(payday);
        loan.setLockedFlag(onlyWorkingDays);
        loan.setCountOffset(interestAccrual);
        loan.setCurrency(currency);
        if (downPayment != null) {
            loan.setMinimum(new BigDecimal(downPayment));
        } else {
            loan.setMinimum(null);
        }
        loan.getSettings().setTimestamp(timestamp);
    }

    public long getId() {
        return id;
    }
}
