/*
 * Edits one extra payment for a loan and shows how it would change that loan's next payment,
 * remaining balance, total interest and pay-off date. One of the initialize methods must run
 * first, because most accessors dereference extraPay without a check. Each setter changes the
 * payment, notifies bindings and calls calculateStatistics. That method validates the payment,
 * skips it when its hash matches the last computed one, and otherwise queues a job on the shared
 * single-thread executor. The job runs the loan calculator on a JSON copy of the loan and posts
 * the new figures to the UI thread. The validator and the busy counter are touched by both
 * threads, so they go through syncRoot or synchronized methods.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.velderio.ui.DateFormats;
import app.velderio.ui.ThreadUtils;

import app.bills.BillingCycle;
import app.ledger.LedgerRange;
import util.DateUtils;

import loan.calculator.ExtraPay;
import loan.calculator.ExtraPayBuilder;
import loan.calculator.ExtraPayValidator;
import loan.calculator.LoanCalculator;

import ru.almeto.credit.calculator.lib.LoansApplication;

public class ExtraPaymentViewModel extends AsyncTasksViewModel {

    private ExtraPay extraPay;
    /**
     * Hash of the payment whose statistics were last computed. It is set at the start of a job, so
     * later queued jobs for the same payment skip. resetStatistics clears it, which forces the
     * next call to recalculate.
     */
    private String payHash;
    /**
     * Snapshot taken by initialize. isPaymentChanged compares the current hash against it.
     */
    private String initialPayHash;
    private BigDecimal nextPaymentAmount;
    private BigDecimal remainingAmount;
    private BigDecimal interestAmount;
    private Calendar repaymentDate;

    private LoanViewModel loanViewModel;

    /**
     * Baseline figures taken from the loan copy before the extra payment is applied, at the same
     * reference date as the new figures. Interest and pay-off date have no baseline here; they are
     * compared against the loan view model's own values instead.
     */
    private BigDecimal initialNextPaymentAmount;
    private BigDecimal initialRemainingAmount;

    private OnExtraPaymentEvents eventsListener = null;
    /**
     * Replaced by every validateExtraPay call and cleared by resetStatistics. The error getters
     * read it under syncRoot and return null while it is null.
     */
    private ExtraPayValidator validator = null;

    private final Object syncRoot = new Object();
    /** One calculation at a time, in the order they were asked for, so the latest payment is computed last. */
    private static final Executor STAT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Number of calculations queued but not yet finished. isStatCalculation reports busy while it
     * is above zero. It is only changed inside the synchronized start and end methods.
     */
    private int statCalculationCounter = 0;

    public ExtraPaymentViewModel(AppStateViewModel appState) {
        super(appState);
    }

    /**
     * When the loan has a payment on exactly the selected day, that payment is loaded for editing.
     * Otherwise a new payment is built for that day. Either way, the hash is captured as the
     * unchanged state.
     */
    public void initialize(LoanViewModel loanViewModel, Calendar selectedDate) {
        setLoanViewModel(loanViewModel);
        LedgerRange paymentItem = loanViewModel.getPreviousPayment(selectedDate);
        if (paymentItem != null && DateUtils.compareDates(paymentItem.getDate(), selectedDate) == 0) {
            this.extraPay = getExtraPayForPayment(paymentItem);
        } else {
            ExtraPayBuilder builder = new ExtraPayBuilder().withDate(selectedDate);
            this.extraPay = builder.build();
        }
        this.initialPayHash = extraPay.getHash();
        notifyPropertyChanged(0);
    }

    /**
     * An unknown id does not fail: it starts a new payment dated now.
     */
    public void initialize(LoanViewModel loanViewModel, long paymentId) {
        setLoanViewModel(loanViewModel);
        LedgerRange payment = loanViewModel.getPayment(paymentId);
        if (payment != null) {
            this.extraPay = getExtraPayForPayment(payment);
        } else {
            ExtraPayBuilder builder = new ExtraPayBuilder().withDate(Calendar.getInstance());
            this.extraPay = builder.build();
        }
        this.initialPayHash = extraPay.getHash();
        notifyPropertyChanged(0);
    }

    public BigDecimal getAmount() {
        return extraPay.getAmount();
    }

    public Calendar getDate() {
        return extraPay.getDate();
    }

    public Calendar getEndDate() {
        return extraPay == null ? null : extraPay.getEndDate();
    }

    /**
     * Formats with the loan currency's format. It returns null until a calculation has produced a
     * value, and again after a reset.
     */
    public String getInterestAmount() {
        if (loanViewModel == null || loanViewModel.getCurrency() == null || this.interestAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(this.interestAmount);
    }

    /**
     * Difference between the calculated total and the loan's current total. See
     * getInterestAmountDiff for a worked value.
     */
    public String getInterestAmountDiffText() {
        if (loanViewModel == null || loanViewModel.getLoan() == null || loanViewModel.getInterestAmount() == null || this.interestAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(getInterestAmountDiff());
    }

    public int getLoanChangeType() {
        return extraPay.getLoanChangeType();
    }

    public String getNextPaymentAmount() {
        if (loanViewModel == null || loanViewModel.getCurrency() == null || this.nextPaymentAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(this.nextPaymentAmount);
    }

    /**
     * Signed difference from the baseline; see getNextPaymentAmountDiff.
     */
    public String getNextPaymentAmountDiffText() {
        if (loanViewModel == null || loanViewModel.getLoan() == null || this.initialNextPaymentAmount == null || this.nextPaymentAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(getNextPaymentAmountDiff());
    }

    public int getNextPaymentType() {
        return extraPay.getNextPaymentType();
    }

    public Integer getPayday() {
        return loanViewModel == null ? null : loanViewModel.getPayday();
    }

    public String getRemainingAmount() {
        if (loanViewModel == null || loanViewModel.getCurrency() == null || this.remainingAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(this.remainingAmount);
    }

    public String getRemainingAmountDiffText() {
        if (loanViewModel == null || loanViewModel.getLoan() == null || this.initialRemainingAmount == null || this.remainingAmount == null) {
            return null;
        }
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loanViewModel.getCurrency()).format(getRemainingAmountDiff());
    }

    public String getRepaymentDate() {
        if (loanViewModel == null || this.repaymentDate == null) {
            return null;
        }
        return DateFormats.getMediumDateFormat().format(this.repaymentDate.getTime());
    }

    /**
     * Despite its name, this returns the month difference as a number, not as formatted text.
     */
    public Integer getRepaymentDateDiffText() {
        if (loanViewModel == null || loanViewModel.getLoan() == null || loanViewModel.getPayOffDate() == null || this.repaymentDate == null) {
            return null;
        }
        return getRepaymentDateDiff();
    }

    public List<Integer> getRepeatDays() {
        return extraPay.getRepeatDays();
    }

    public Integer getRepeatDuration() {
        return extraPay.getRepeatDuration();
    }

    public int getRepeatMode() {
        return extraPay.getRepeatMode();
    }

    /**
     * The validator may be swapped by the executor thread, so it is read under the same lock that
     * replaces it.
     */
    public Integer getPaymentError() {
        synchronized (this.syncRoot) {
            return validator == null || validator.isValid() ? null : validator.getPaymentError();
        }
    }

    public Integer getRepetitionDurationError() {
        synchronized (this.syncRoot) {
            return validator == null || validator.isValid() ? null : validator.getRepetitionDurationError();
        }
    }

    public boolean isInterestAmountDown() {
        return loanViewModel != null && loanViewModel.getLoan() != null && loanViewModel.getInterestAmount() != null && this.interestAmount != null && getInterestAmountDiff().compareTo(BigDecimal.ZERO) < 0;
    }

    public boolean isInterestAmountUp() {
        return loanViewModel != null && loanViewModel.getLoan() != null && loanViewModel.getInterestAmount() != null && this.interestAmount != null && getInterestAmountDiff().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean isNextPaymentAmountDown() {
        return loanViewModel != null && loanViewModel.getLoan() != null && this.initialNextPaymentAmount != null && this.nextPaymentAmount != null && getNextPaymentAmountDiff().compareTo(BigDecimal.ZERO) < 0;
    }

    public boolean isNextPaymentAmountUp() {
        return loanViewModel != null && loanViewModel.getLoan() != null && this.initialNextPaymentAmount != null && this.nextPaymentAmount != null && getNextPaymentAmountDiff().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The type choice is offered only when the loan view model has a previous planned payment for
     * this date and that payment falls on a different day.
     */
    public boolean isNextPaymentTypeAvailable() {
        Calendar extraPayDate = extraPay.getDate();
        if (extraPayDate == null) {
            return false;
        }
        LedgerRange lastPlannedPayment = loanViewModel.getPreviousPlannedPayment(extraPay.getDate());
        return lastPlannedPayment != null && DateUtils.compareDates(lastPlannedPayment.getDate(), extraPay.getDate()) != 0;
    }

    /**
     * Case-insensitive hash comparison. It is false before initialize has set both values.
     */
    public boolean isPaymentChanged() {
        if (this.initialPayHash != null && this.extraPay != null) {
            this.extraPay.getHash();
            return !this.initialPayHash.equalsIgnoreCase(this.extraPay.getHash());
        } else {
            return false;
        }
    }

    public boolean isRemainingAmountDown() {
        return loanViewModel != null && loanViewModel.getLoan() != null && this.initialRemainingAmount != null && this.remainingAmount != null && getRemainingAmountDiff().compareTo(BigDecimal.ZERO) < 0;
    }

    public boolean isRemainingAmountUp() {
        return loanViewModel != null && loanViewModel.getLoan() != null && this.initialRemainingAmount != null && this.remainingAmount != null && getRemainingAmountDiff().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean isRepaymentDateDown() {
        return loanViewModel != null && loanViewModel.getLoan() != null && loanViewModel.getPayOffDate() != null && this.repaymentDate != null && getRepaymentDateDiff() < 0;
    }

    public boolean isRepaymentDateUp() {
        return loanViewModel != null && loanViewModel.getLoan() != null && loanViewModel.getPayOffDate() != null && this.repaymentDate != null && getRepaymentDateDiff() > 0;
    }

    public boolean isRepeatEnabled() {
        return extraPay.getRepeatMode() != 0;
    }

    public boolean isStatCalculation() {
        return this.statCalculationCounter > 0;
    }

    /**
     * Nothing is saved when validation fails. A null view passes a null context on. The listener
     * is told only when the loan view model runs the callback.
     */
    public void savePayment(final View view) {
        if (!validateExtraPay()) {
            return;
        }
        final Context applicationContext = view == null ? null : view.getContext();
        loanViewModel.extraPayment(applicationContext, extraPay, new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onPaymentSaved();
                }
            }
        });
    }

    public void setAmount(BigDecimal amount) {
        extraPay.setAmount(amount);
        notifyPropertyChanged(5);
        calculateStatistics();
    }

    /**
     * A payment date with an empty amount (null, or zero at any scale such as 0.00) reloads the
     * whole editor for that date, which replaces the payment and its initial hash. Otherwise only
     * the date moves and the dependent bindings are refreshed.
     */
    public void setDate(Calendar calendar) {
        if (loanViewModel.isPaymentDate(calendar) && (extraPay.getAmount() == null || BigDecimal.ZERO.compareTo(extraPay.getAmount()) == 0)) {
            initialize(loanViewModel, calendar);
            calculateStatistics();
        } else {
            extraPay.setDate(calendar);
            notifyPropertyChanged(13);
            notifyPropertyChanged(54);
            notifyPropertyChanged(75);
            notifyPropertyChanged(19);
            calculateStatistics();
        }
    }

    /**
     * A null date is ignored, so the end date can't be cleared here.
     */
    public void setEndDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        extraPay.setEndDate(calendar);
        notifyPropertyChanged(19);
        notifyPropertyChanged(76);
        calculateStatistics();
    }

    public void setEventsListener(OnExtraPaymentEvents eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setLoanChangeType(int loanChangeType) {
        extraPay.setLoanChangeType(loanChangeType);
        notifyPropertyChanged(39);
        calculateStatistics();
    }

    public void setNextPaymentType(int nextPaymentType) {
        extraPay.setNextPaymentType(nextPaymentType);
        notifyPropertyChanged(53);
        calculateStatistics();
    }

    /**
     * The days are de-duplicated and sorted before comparison. For example, current [1, 15] and
     * new [15, 1] compare equal, so the method returns without notifying or recalculating. A null
     * list is stored as null.
     */
    public void setRepeatDays(List<Integer> repeatDays) {
        List<Integer> sortedRepeatDays = repeatDays == null ? null : removeDuplicates(repeatDays);
        if (sortedRepeatDays != null) {
            Collections.sort(sortedRepeatDays);
        }
        if (compareArrays(extraPay.getRepeatDays(), sortedRepeatDays)) {
            return;
        }
        if (repeatDays == null) {
            extraPay.setRepeatDays(null);
        } else {
            extraPay.setRepeatDays(sortedRepeatDays);
        }
        notifyPropertyChanged(75);
        notifyPropertyChanged(13);
        notifyPropertyChanged(19);
        calculateStatistics();
    }

    public void setRepeatDuration(Integer repeatDuration) {
        extraPay.setRepeatDuration(repeatDuration);
        notifyPropertyChanged(76);
        notifyPropertyChanged(19);
        calculateStatistics();
    }

    /**
     * Switching to weekly or monthly with no duration sets a default duration of 1; switching to
     * no repeat sets 0. setRepeatDuration also recalculates, so one mode change can queue two
     * jobs. The second one skips once the first has stored the hash.
     */
    public void setRepeatMode(int repeatMode) {
        int initialRepeatMode = extraPay.getRepeatMode();
        extraPay.setRepeatMode(repeatMode);
        notifyPropertyChanged(78);
        notifyPropertyChanged(77);

        if (initialRepeatMode != repeatMode) {
            if (repeatMode == 1) {
                if (getRepeatDuration() == null || getRepeatDuration() == 0) {
                    setRepeatDuration(1);
                    notifyPropertyChanged(76);
                }
            } else if (repeatMode == 2) {
                if (getRepeatDuration() == null || getRepeatDuration() == 0) {
                    setRepeatDuration(1);
                    notifyPropertyChanged(76);
                }
            } else if (repeatMode == 0) {
                setRepeatDuration(0);
                notifyPropertyChanged(76);
            }
        }

        notifyPropertyChanged(75);
        notifyPropertyChanged(19);
        calculateStatistics();
    }

    /**
     * Invalid input clears the figures at once on the calling thread. An unchanged hash skips the
     * work. Otherwise the busy counter goes up before queuing, and every path inside the job
     * brings it back down.
     */
    private void calculateStatistics() {
        if (!validateExtraPay()) {
            resetStatistics();
            return;
        }

        if (extraPay.getHash().equalsIgnoreCase(this.payHash)) {
            return;
        }

        startStatCalculation();

        // recalculate amounts and dates
        STAT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Validated again because the payment may have changed while the job waited in the
                // queue.
                if (!validateExtraPay()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetStatistics();
                            endStatCalculation();
                        }
                    });
                    return;
                }

                // An earlier queued job already computed this exact payment, so this job only ends
                // the busy count.
                if (extraPay.getHash().equalsIgnoreCase(payHash)) {
                    endStatCalculation();
                    return;
                }

                try {
                    // Stored before the work starts, so jobs queued behind this one for the same
                    // payment stop early.
                    payHash = extraPay.getHash();
                    // The calculator works on a Gson copy, so the loan held by the loan view model
                    // is not rebuilt by buildScheduleFor.
                    BillingCycle loanCopy = getLoanCopy();
                    LoanCalculator calculator = new LoanCalculator(loanCopy);
                    // Both the before and after figures are read at the payment's end date. It is
                    // cloned so the calculation can't move the payment's own date.
                    Calendar paymentDate = (Calendar) extraPay.getEndDate().clone();
                    initialNextPaymentAmount = getNextValuablePaymentAmount(loanCopy, paymentDate);
                    initialRemainingAmount = getRemainingAmount(loanCopy, paymentDate);
                    // Applies the extra payment to the copy's schedule. The reads before this line
                    // are the baseline; the reads after it are the new figures.
                    calculator.buildScheduleFor(extraPay);
                    nextPaymentAmount = getNextValuablePaymentAmount(loanCopy, paymentDate);
                    remainingAmount = getRemainingAmount(loanCopy, paymentDate);
                    interestAmount = loanCopy.getTotal();
                    repaymentDate = loanCopy.getEndDate();
                    // The fields were written on the executor thread; bindings are notified on the
                    // UI thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyPropertyChanged(47);
                            notifyPropertyChanged(67);
                            notifyPropertyChanged(30);
                            notifyPropertyChanged(71);
                            notifyPropertyChanged(48);
                            notifyPropertyChanged(68);
                            notifyPropertyChanged(31);
                            notifyPropertyChanged(72);
                            notifyPropertyChanged(51);
                            notifyPropertyChanged(49);
                            notifyPropertyChanged(70);
                            notifyPropertyChanged(69);
                            notifyPropertyChanged(33);
                            notifyPropertyChanged(32);
                            notifyPropertyChanged(74);
                            notifyPropertyChanged(73);
                            endStatCalculation();
                        }
                    });
                } catch (Exception ex) {
                    // Any calculation failure clears the figures, including payHash, so the same
                    // payment is tried again on the next change.
                    ThreadUtils.runOnUiThread(() -> {
                        resetStatistics();
                        endStatCalculation();
                    });
                }
            }
        });
    }

    /**
     * Set-like equality that ignores order and repeats: [1, 1, 2] and [2, 1] compare equal.
     */
    private boolean compareArrays(List<Integer> aList, List<Integer> bList) {
        if (aList == null && bList == null) {
            return true;
        } else if (aList == null || bList == null) {
            return false;
        } else {
            for (Integer item : aList) {
                if (!bList.contains(item)) {
                    return false;
                }
            }
            for (Integer item : bList) {
                if (!aList.contains(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Stops at zero so an extra end call can't push the busy count negative.
     */
    private synchronized void endStatCalculation() {
        if (this.statCalculationCounter == 0) {
            return;
        }
        this.statCalculationCounter--;
        notifyPropertyChanged(84);
    }

    /**
     * Starts from the loan's last-used types. A non-null change amount forces change type 1;
     * otherwise a non-null change term forces 0. Change amount wins when both are set.
     */
    private ExtraPay getExtraPayForPayment(LedgerRange paymentItem) {
        int loanChangeType = loanViewModel.getLastChangeType();
        int nextType = loanViewModel.getLastNextType();
        if (paymentItem.getChangeAmount() != null) {
            loanChangeType = 1;
        } else if (paymentItem.getChangeTerm() != null) {
            loanChangeType = 0;
        }
        // Date and amount come from the ledger entry. The repeat settings are left to the
        // builder's defaults.
        ExtraPayBuilder builder = new ExtraPayBuilder()
                .withDate(paymentItem.getDate())
                .withAmount(paymentItem.getAmount())
                .withLoanChangeType(loanChangeType)
                .withNextPaymentType(nextType);
        return builder.build();
    }

    /**
     * Calculated total minus the loan's total. For example, 5000 − 5600 = −600, so
     * isInterestAmountDown is true.
     */
    private BigDecimal getInterestAmountDiff() {
        return interestAmount.subtract(loanViewModel.getLoan().getTotal());
    }

    /**
     * Serializing to JSON and parsing back builds a separate object graph. Only the fields Gson
     * serializes survive the copy.
     */
    private BillingCycle getLoanCopy() {
        BillingCycle billingCycle = loanViewModel.getLoan();
        Gson jsonCodec = new GsonBuilder().create();
        return jsonCodec.fromJson(jsonCodec.toJson(billingCycle), BillingCycle.class);
    }

    private BigDecimal getNextPaymentAmountDiff() {
        return this.nextPaymentAmount.subtract(this.initialNextPaymentAmount);
    }

    /**
     * Returns the amount of the first bill, in list order, that is dated strictly after beforeDate,
     * has an index, has a nonzero principal, and is not a zero-index entry on a cycle due today.
     * Returns zero when no bill qualifies.
     */
    private BigDecimal getNextValuablePaymentAmount(BillingCycle billingCycle, Calendar beforeDate) {
        List<LedgerRange> plannedItems = billingCycle.getBills();
        for (LedgerRange ledgerRange : plannedItems) {
            if (!ledgerRange.hasIndex()) {
                continue;
            }
            if (DateUtils.compareDates(beforeDate, ledgerRange.getDate()) >= 0) {
                continue;
            }
            if (billingCycle.isDueToday() && ledgerRange.getIndex() == 0) {
                continue;
            }
            if (ledgerRange.getPrincipal().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            return ledgerRange.getAmount();
        }
        return BigDecimal.ZERO;
    }

    /**
     * Uses the remaining loan of the entry findLastBefore returns for the date. When there is
     * none, it falls back to the loan's own remaining amount.
     */
    private BigDecimal getRemainingAmount(BillingCycle billingCycle, Calendar beforeDate) {
        LedgerRange lastPaymentBeforeDate = billingCycle.findLastBefore(beforeDate);
        return lastPaymentBeforeDate != null ? lastPaymentBeforeDate.getRemainingLoan() : billingCycle.getRemaining();
    }

    private BigDecimal getRemainingAmountDiff() {
        return this.remainingAmount.subtract(this.initialRemainingAmount);
    }

    private int getRepaymentDateDiff() {
        // Shown as a number of months (plurals n_months): calendar months from the pay-off date.
        Calendar payOffDate = loanViewModel.getPayOffDate();
        // The day of month is ignored and Calendar months are 0-based. For example, pay-off March
        // 2030 and new date November 2029 give (2029 − 2030) × 12 + 10 − 2 = −4.
        return (this.repaymentDate.get(Calendar.YEAR) - payOffDate.get(Calendar.YEAR)) * 12
                + this.repaymentDate.get(Calendar.MONTH) - payOffDate.get(Calendar.MONTH);
    }

    /**
     * Any value that appears more than once is dropped entirely, not kept once. For example, [3,
     * 5, 3, 7, 3] gives [5, 7]: the second 3 removes the first, and the third 3 is already in
     * duplicates.
     */
    private List<Integer> removeDuplicates(List<Integer> list) {
        List<Integer> sourceList = list;
        List<Integer> duplicates = new ArrayList<>();
        List<Integer> resultList = new ArrayList<>();
        for (int i = 0; i < sourceList.size(); i++) {
            Integer currentItem = sourceList.get(i);
            if (resultList.contains(currentItem)) {
                duplicates.add(currentItem);
                resultList.remove(currentItem);
            } else if (!duplicates.contains(currentItem)) {
                resultList.add(currentItem);
            }
        }
        return resultList;
    }

    /**
     * Clears the figures and payHash under the lock, then notifies the figure bindings and the two
     * error bindings.
     */
    private void resetStatistics() {
        synchronized (syncRoot) {
            this.nextPaymentAmount = null;
            this.remainingAmount = null;
            this.interestAmount = null;
            this.repaymentDate = null;
            this.validator = null;
            this.payHash = null;
        }
        notifyPropertyChanged(47);
        notifyPropertyChanged(67);
        notifyPropertyChanged(30);
        notifyPropertyChanged(71);
        notifyPropertyChanged(48);
        notifyPropertyChanged(68);
        notifyPropertyChanged(31);
        notifyPropertyChanged(72);
        notifyPropertyChanged(51);
        notifyPropertyChanged(49);
        notifyPropertyChanged(70);
        notifyPropertyChanged(69);
        notifyPropertyChanged(33);
        notifyPropertyChanged(32);
        notifyPropertyChanged(74);
        notifyPropertyChanged(73);
        notifyPropertyChanged(61);
        notifyPropertyChanged(79);
    }

    private void setLoanViewModel(LoanViewModel loanViewModel) {
        this.loanViewModel = loanViewModel;
    }

    private synchronized void startStatCalculation() {
        this.statCalculationCounter++;
        notifyPropertyChanged(84);
    }

    /**
     * Builds a fresh validator on every call. The lock is held only while it is replaced and
     * checked, and bindings are notified after the lock is released. Both the UI thread and the
     * executor thread call this method.
     */
    private boolean validateExtraPay() {
        boolean res;
        synchronized (this.syncRoot) {
            this.validator = new ExtraPayValidator(extraPay);
            this.validator.validate();
            res = this.validator.isValid();
        }
        notifyPropertyChanged(61);
        notifyPropertyChanged(79);
        return res;
    }

    /**
     * Lets the hosting screen react once a save has completed.
     */
    public interface OnExtraPaymentEvents {

        void onPaymentSaved();
    }
}
