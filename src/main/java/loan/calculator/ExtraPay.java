package loan.calculator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import util.DateUtils;

/**
 * An extra (early) payment: its date and amount, how the loan changes after it, and its optional
 * weekly or monthly repetition.
 */
public class ExtraPay {
    private Calendar date;
    private BigDecimal amount;
    /**
     * 0 shortens the term, 1 recalculates the monthly payment.
     */
    private int loanChangeType;
    /**
     * 0 also adds an interest-only bill at the next due date, 1 keeps a full next payment.
     */
    private int nextPaymentType;
    /**
     * 0 no repetition, 1 weekly, 2 monthly.
     */
    private int repeatMode;
    /**
     * Number of weeks or months the payment repeats for.
     */
    private Integer repeatDuration;
    /**
     * Days of the week (Monday 1 to Sunday 7) for weekly, days of the month for monthly.
     */
    private List<Integer> repeatDays;

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getLoanChangeType() {
        return loanChangeType;
    }

    public void setLoanChangeType(int loanChangeType) {
        this.loanChangeType = loanChangeType;
    }

    public int getNextPaymentType() {
        return nextPaymentType;
    }

    public void setNextPaymentType(int nextPaymentType) {
        this.nextPaymentType = nextPaymentType;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public Integer getRepeatDuration() {
        return repeatDuration;
    }

    public void setRepeatDuration(Integer repeatDuration) {
        this.repeatDuration = repeatDuration;
    }

    public List<Integer> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(List<Integer> repeatDays) {
        this.repeatDays = repeatDays;
    }

    /**
     * The last day of the series: the payment date without repetition, else the latest of the
     * start of the last period and the listed days in that period.
     */
    public Calendar getEndDate() {
        if (date == null)
            return null;
        Calendar end = (Calendar) date.clone();
        // Every field computed, so that setting a weekday below moves within the week
        end.get(Calendar.DAY_OF_WEEK);
        if (repeatMode == 0 || repeatDuration == null || repeatDuration < 1)
            return end;
        end.add(periodUnit(), repeatDuration - 1);
        if (repeatDays != null) {
            for (int day : repeatDays) {
                Calendar candidate = (Calendar) end.clone();
                int unit = Calendar.DAY_OF_MONTH;
                if (repeatMode == 1) {
                    unit = Calendar.DAY_OF_WEEK;
                    day = day < 7 ? day + 1 : Calendar.SUNDAY;
                }
                candidate.set(unit, Math.min(day, candidate.getActualMaximum(unit)));
                if (DateUtils.compareDates(candidate, end) > 0)
                    end = candidate;
            }
        }
        return end;
    }

    /**
     * Sets the repeat duration to the number of periods that start on or before endDate.
     */
    public void setEndDate(Calendar endDate) {
        if (repeatMode == 0 || date == null || endDate == null)
            return;
        int count = 0;
        Calendar periodStart = (Calendar) date.clone();
        while (DateUtils.compareDates(periodStart, endDate) <= 0) {
            count++;
            periodStart.add(periodUnit(), 1);
        }
        repeatDuration = count;
    }

    /**
     * A text of every field (the date at day precision), equal for payments with equal fields.
     */
    public String getHash() {
        return (date == null ? "-" : date.get(Calendar.YEAR) + "." + date.get(Calendar.MONTH) + "." + date.get(Calendar.DAY_OF_MONTH))
                + "|" + (amount == null ? "-" : amount.stripTrailingZeros().toPlainString())
                + "|" + loanChangeType
                + "|" + nextPaymentType
                + "|" + repeatMode
                + "|" + repeatDuration
                + "|" + repeatDays;
    }

    private int periodUnit() {
        return repeatMode == 1 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
    }
}
