package app.bills;

import app.database.migration.LoanHasher;
import app.ledger.BillInfo;
import app.ledger.LedgerRange;
import app.ledger.LedgerRecord;
import app.velderio.ui.CurrencyManager;
import com.google.gson.annotations.Expose;
import util.DateUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Keeps its settings in a LedgerRecord and its bills in a list of LedgerRange. Many accessors read
 * or write settings fields under different names.
 */
public class BillingCycle {

    @Expose
    private LedgerRecord settings;
    private BigDecimal carryOver;
    @Expose
    private List<LedgerRange> bills;
    private LedgerRange previous;
    private LedgerRange upcoming;
    /**
     * A null here means the cache has not been computed. After a refresh, false means no bill
     * matched.
     */
    private Boolean hasPrevious = null;
    private Boolean hasUpcoming = null;
    /**
     * Must stay above every bill's id, so that createBill hands out unused ids.
     */
    private long nextId = 1;
    private String snapshot;

    public BillingCycle() {
        synchronized (LoanHasher.LOCK) {
            settings = new LedgerRecord();
        }
        settings.setDraft(true);
        settings.setType(0);
        settings.setStartDate(Calendar.getInstance());
        settings.setPayday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        settings.setInterestAccrual(0);
        settings.setCurrency(CurrencyManager.getDefaultCurrencyCode());
        // Taken after all defaults are set, so isChanged starts out comparing against the initial
        // state.
        snapshot = LoanHasher.computeHash(this);
    }

    private synchronized LedgerRange findPrevious() {
        // Refreshes only while nothing has been computed. An empty result is cached as false, so
        // no refresh happens again until clearCache.
        if (previous == null && hasPrevious == null) {
            refreshCache();
        }
        return hasPrevious ? previous : null;
    }

    private void refreshCache() {
        // Its callers, findPrevious and findUpcoming, hold this cycle's monitor, so concurrent
        // callers wait rather than read half-built results.
        clearCache();
        Calendar now = Calendar.getInstance();


        // Read from a copy taken under the lock that guards the list, so that a schedule being
        // rebuilt on another thread does not break the loop.
        List<LedgerRange> bills;
        synchronized (LoanHasher.LOCK) {
            bills = new ArrayList<>(getBills());
        }
        // previous ends as the latest bill whose date is before now; on equal dates the first
        // one wins. upcoming ends as the earliest date at or after now; on equal dates the
        // last one wins.
        for (LedgerRange bill : bills) {
            if (DateUtils.compare(now, bill.getDate()) > 0) {
                if (previous == null) {
                    previous = bill;
                } else if (DateUtils.compare(previous.getDate(), bill.getDate()) < 0) {
                    previous = bill;
                }
            } else {
                if (upcoming == null) {
                    upcoming = bill;
                } else if (DateUtils.compare(upcoming.getDate(), bill.getDate()) >= 0) {
                    upcoming = bill;
                }
            }
        }

        hasUpcoming = upcoming != null;
        hasPrevious = previous != null;
    }

    private void updateNextId() {
        // Raises nextId above the largest bill id but never lowers it. For example,
        // ids 5 and 9 give nextId 10. An empty list resets it to 1.
        if (getBills() != null && getBills().size() > 0) {
            for (LedgerRange bill : getBills()) {
                if (bill.getId() >= nextId) {
                    nextId = bill.getId() + 1;
                }
            }
        } else {
            nextId = 1;
        }
    }

    /**
     * A negative sequence returns the start date unchanged. Otherwise, a due day on or before the
     * start day pushes the result one month further: a start of Jan 20 with due day 15 and
     * sequence 0 gives Feb 20.
     */
    private Calendar monthCalendar(int sequenceNumber) {
        Calendar calendar = copyStartDate();

        if (sequenceNumber >= 0) {
            // A null due day fails here on unboxing.
            if (this.getDueDay() <= calendar.get(Calendar.DAY_OF_MONTH)) {
                calendar.add(Calendar.MONTH, 1);
            }
            calendar.add(Calendar.MONTH, sequenceNumber);
        }
        return calendar;
    }

    private synchronized LedgerRange findUpcoming() {
        if (upcoming == null && hasUpcoming == null) {
            refreshCache();
        }
        return hasUpcoming ? upcoming : null;
    }


    public LedgerRange findById(long billId) {
        for (LedgerRange bill : getBills()) {
            if (bill.getId() == billId) {
                return bill;
            }
        }
        return null;
    }

    public Calendar dueDateForMonth(int month) {
        Calendar calendar = monthCalendar(month);

        // Clamps the payday to the month's length, so due day 31 in a 30-day month becomes the 30th.
        int dueDay = getPayday() != null ? getPayday() : getDueDay();
        if (dueDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, dueDay);
        }
        // The weekend shift comes after clamping, so a clamped date can still move into the next
        // month.
        return adjustForWeekend(calendar);
    }

    public List<LedgerRange> getBills() {
        // Created lazily, so this never returns null.
        if (bills == null) {
            synchronized (LoanHasher.LOCK) {
                bills = new ArrayList<>();
            }
        }
        return bills;
    }

    public Calendar adjustForWeekend(Calendar calendar) {
        // Works on a clone, so the caller's Calendar is left unchanged.
        Calendar adjustedCalendar = (Calendar) calendar.clone();

        if (this.isOnlyWorkingDays()) {
            int currentWeekday = adjustedCalendar.get(Calendar.DAY_OF_WEEK);
            // Both checks use the weekday read before any shift. Saturday moves two days and
            // Sunday moves one, both landing on Monday.
            if (currentWeekday == Calendar.SATURDAY) {
                adjustedCalendar.add(Calendar.DAY_OF_WEEK, 2);
            }
            if (currentWeekday == Calendar.SUNDAY) {
                adjustedCalendar.add(Calendar.DAY_OF_WEEK, 1);
            }
        }
        return adjustedCalendar;
    }

    /**
     * Assumes bills are sorted by ascending date. It stops at the first date after dueDate and
     * returns null when none qualify.
     */
    public LedgerRange findLastBefore(Calendar dueDate) {
        List<LedgerRange> bills = getBills();
        LedgerRange returningBill = null;
        if (bills != null && getBills().size() > 0) {
            for (LedgerRange bill : getBills()) {
                if (DateUtils.compare(bill.getDate(), dueDate) <= 0) {
                    returningBill = bill;
                } else {
                    break;
                }
            }
        }

        return returningBill;
    }

    public BigDecimal getRemaining() {
        if (getAmount() != null && getDownPayment() != null) {
            return getAmount().subtract(getDownPayment());
        }
        return null;
    }

    public Integer getDueDay() {
        return settings.resolveDayOfMonth();
    }

    public BigDecimal getCurrentAmount() {
        // The first call may trigger a refresh. With no match, this falls back to getRemaining,
        // which is null unless both amount and down payment are set.
        LedgerRange previousBill = findPrevious();
        if (previousBill != null) {
            return previousBill.getRemainingLoan();
        }
        return getRemaining();
    }

    public Calendar getStartDate() {
        return settings.getStartDate();
    }

    public Calendar copyStartDate() {
        return (Calendar) settings.getStartDate().clone();
    }

    public Integer getTerm() {
        return settings.getTerm();
    }

    public long getTimestamp() {
        return settings.getTimestamp();
    }

    public int getType() {
        return settings.getType();
    }

    public boolean isDueToday() {
        return (getStartDate() != null && getDueDay() != null && getDueDay() == getStartDate().get(Calendar.DAY_OF_MONTH));
    }

    public boolean isAnnuity() {
        return (getType() == 0);
    }

    public boolean isDailyInterest() {
        return (getInterestAccrual() == 0);
    }

    public boolean isDraft() {
        return settings.isDraft();
    }

    public boolean isChanged() {
        return !LoanHasher.computeHash(this).equals(snapshot);
    }

    /**
     * True when any setting differs from the defaults the constructor sets. "Today" is read anew
     * on each call.
     */
    public boolean hasChanges() {
        return getType() != 0 ||
                getInterestRate() != null ||
                getTerm() != null ||
                getAmount() != null ||
                getDownPayment() != null ||
                getMonthlyPayment() != null ||
                DateUtils.compare(getStartDate(), Calendar.getInstance()) != 0 ||
                getPayday() == null ||
                getPayday() != Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ||
                getInterestAccrual() != 0 ||
                !Objects.equals(getCurrency(), CurrencyManager.getDefaultCurrencyCode());
    }

    public boolean isOnlyWorkingDays() {
        return settings.isOnlyWorkingDays();
    }

    /**
     * With no payment day this returns true; otherwise, true only when the payment day equals the
     * start date's day.
     */
    public boolean isDueNextMonth() {
        Calendar startDate = getStartDate();
        if (startDate == null) {
            return false;
        } else if (getPayday() == null) {
            return true;
        } else {
            int startDayOfMonth = getStartDate().get(Calendar.DAY_OF_MONTH);
            return this.getPayday() == startDayOfMonth;

        }
    }

    public boolean containsDate(Calendar date) {
        for (LedgerRange bill : getBills()) {
            if (DateUtils.compare(date, bill.getDate()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Post-increment, so each call returns a new id. The bill is not added to the list; call
     * addBill for that.
     */
    public LedgerRange createBill() {
        long billId = nextId++;
        LedgerRange returningBill = new LedgerRange(billId, this.getId());

        return returningBill;
    }

    public void setAmount(BigDecimal amount) {
        this.settings.setAmount(amount);
    }

    /**
     * Does not clear the cache, so findPrevious and findUpcoming stay stale until clearCache.
     */
    public void addBill(LedgerRange bill) {
        List<LedgerRange> bills = getBills();
        synchronized (LoanHasher.LOCK) {
            bills.add(bill);
        }
    }

    public void setCurrency(String currency) {
        settings.setCurrency(currency);
    }

    public void setDownPayment(BigDecimal downPayment) {
        this.settings.setDownPayment(downPayment);
    }

    /**
     * Scans every bill, so order does not matter. It returns the latest date at or before
     * calendar, and the first one on ties.
     */
    public LedgerRange findNextBill(Calendar calendar, boolean hideCompleted) {
        LedgerRange latestBill = null;

        for (LedgerRange bill : getBills()) {
            if (hideCompleted && !bill.hasIndex()) {
                continue;
            }
            if (latestBill == null || DateUtils.compare(latestBill.getDate(), bill.getDate()) < 0) {
                if (DateUtils.compare(bill.getDate(), calendar) <= 0) {
                    latestBill = bill;
                }
            }
        }

        return latestBill;

    }

    public void setDraft(boolean draft) {
        settings.setDraft(draft);
    }

    public synchronized void clearCache() {
        previous = null;
        upcoming = null;
        hasPrevious = null;
        hasUpcoming = null;
    }

    public void setId(long id) {
        this.settings.setId(id);
    }


    public void clearBills() {
        List<LedgerRange> bills = getBills();
        synchronized (LoanHasher.LOCK) {
            bills.clear();
        }
    }

    public void setInterestAccrual(int interestAccrual) {
        this.settings.setInterestAccrual(interestAccrual);
    }

    /**
     * Empties the same list object, so anyone holding that list sees it cleared. nextId is kept,
     * so later ids still rise.
     */
    public void reset() {
        if (getBills() != null) {
            clearBills();
        }
        clearCache();
    }

    public void setCarryOver(BigDecimal carryOver) {
        this.carryOver = carryOver;
    }

    public BigDecimal getTotal() {
        BigDecimal total;

        // Sums each bill's interest. An empty list falls back to carryOver, which may be null.
        if (getBills() != null && getBills().size() > 0) {
            total = BigDecimal.ZERO;

            for (LedgerRange bill : getBills()) {
                total = total.add(bill.getInterest());
            }
        } else {
            total = carryOver;
        }
        return total;
    }

    public void setInterestRate(BigDecimal interestRate) {
        this.settings.setInterestRate(interestRate);
    }

    public BigDecimal getAmount() {
        return this.settings.getAmount();
    }

    public void setInfo(BillInfo info) {
        this.settings.setLastTypes(info);
    }

    public String getCurrency() {
        return this.settings.getCurrency();
    }

    public void setSettings(LedgerRecord settings) {
        synchronized (LoanHasher.LOCK) {
            this.settings = settings;
        }
    }

    public BigDecimal getDownPayment() {
        return settings.getDownPayment();
    }

    public void setMonthlyPayment(BigDecimal monthlyPayment) {
        this.settings.setMonthlyPayment(monthlyPayment);
    }

    public long getId() {
        return this.settings.getId();
    }

    public void setName(String name) {
        settings.setName(name);
    }

    public int getInterestAccrual() {
        return settings.getInterestAccrual();
    }

    public void setOnlyWorkingDays(boolean onlyWorkingDays) {
        this.settings.setOnlyWorkingDays(onlyWorkingDays);
    }

    public BigDecimal getCarryOver() {
        return this.carryOver;
    }

    public void setPayday(Integer payday) {
        settings.setPayday(payday);
    }

    public BigDecimal getInterestRate() {
        return settings.getInterestRate();
    }

    /**
     * Keeps the caller's list itself. The list is assigned before updateNextId, because that
     * method reads it.
     */
    public void setBills(List<LedgerRange> bills) {
        synchronized (LoanHasher.LOCK) {
            this.bills = bills;
        }
        clearCache();
        updateNextId();
    }

    public BillInfo getInfo() {
        return this.settings.getLastTypes();
    }

    public void setStartDate(Calendar startDate) {
        settings.setStartDate(startDate);
    }

    /**
     * Prefers the index of the last bill that has one. Otherwise it uses the term, minus
     * one when due next month: 12 becomes 11.
     */
    public int getIndex() {
        if (getTerm() == null) {
            return 0;
        } else if (getBills() != null && getBills().size() > 0) {
            for (int j = getBills().size() - 1; j >= 0; j--) {
                if (getBills().get(j).getIndex() != null) {
                    return getBills().get(j).getIndex();
                }
            }
        }

        return isDueNextMonth() ? getTerm() - 1 : getTerm();
    }

    public void setTerm(Integer term) {
        settings.setTerm(term);
    }

    /**
     * Assumes ascending dates. It returns the last bill strictly before calendar, stopping at
     * the first one that is not.
     */
    public LedgerRange findPreviousBill(Calendar calendar) {
        LedgerRange previousBill = null;
        for (LedgerRange bill : getBills()) {
            if (DateUtils.compare(calendar, bill.getDate()) > 0) {
                previousBill = bill;
            } else {
                break;
            }
        }
        return previousBill;
    }

    public void setType(int type) {
        this.settings.setType(type);
    }

    public LedgerRecord getSettings() {
        return settings;
    }

    public void refreshSnapshot() {
        // While a draft, the snapshot is frozen, so isChanged keeps comparing against the state
        // from before the draft.
        if (isDraft()) {
            return;
        }
        snapshot = LoanHasher.computeHash(this);
    }

    public BigDecimal getMonthlyPayment() {
        return this.settings.getMonthlyPayment();
    }

    public String getName() {
        return this.settings.getName();
    }

    public BigDecimal getNextAmount() {
        LedgerRange upcomingBill = findUpcoming();
        return upcomingBill != null ? upcomingBill.getAmount() : null;
    }

    public Calendar getNextDate() {
        LedgerRange upcomingBill = findUpcoming();
        return upcomingBill != null ? upcomingBill.getDate() : null;
    }

    /**
     * With no bills, the end date is projected from getIndex. Otherwise it is the date of the
     * last bill in list order.
     */
    public Calendar getEndDate() {
        if (getTerm() == null) {
            return null;
        } else if (getBills() == null || getBills().size() == 0) {
            return dueDateForMonth(getIndex());
        } else {
            return getBills().get(getBills().size() - 1).getDate();
        }
    }

    public Integer getPayday() {
        return settings.getPayday();
    }

}
