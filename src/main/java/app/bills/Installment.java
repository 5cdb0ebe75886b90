package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Fields start null. Nothing requires startDate to precede endDate, and nothing bounds the rate.
 */
public class Installment {
    private String name;
    private BigDecimal amount;
    private BigDecimal rate;
    private Calendar endDate;
    private Calendar startDate;

    public String getName() {
        return name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getRate() {
        return this.rate;
    }

    public Calendar getEndDate() {
        return this.endDate;
    }

    public Calendar getStartDate() {
        return this.startDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * Keeps the given Calendar by reference, so later changes to it show here.
     */
    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }
}
