/*
 * Keeps one loan open for editing and exposes its inputs, field errors, summary values and payment
 * rows to a bound view. Loading, calculation, export, saving and deleting run through the
 * inherited asyncTask helper, whose success callbacks update state and fire property
 * notifications. The loan is a BillingCycle wrapped by a LoanCalculator. setLoan keeps the two
 * paired, and the calculator reports problems back through onAction, which turns them into field
 * errors or messages. Schedule reads and rebuilds share the syncSchedule lock. Repository sync
 * events reload or drop the open loan when its id matches.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bills.BillingCycle;

import loan.calculator.ExtraPay;
import loan.calculator.ExtraPayBuilder;
import loan.calculator.LoanCalculator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import export.LoanCsvExporter;

import app.ledger.BillInfo;
import app.ledger.LedgerRange;

import listeners.MessageListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.database.migration.LoanSyncManager;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

import app.velderio.ui.AdGate;
import app.velderio.ui.AnalyticsLogger;
import app.velderio.ui.CurrencyManager;
import app.velderio.ui.DateFormats;
import app.velderio.ui.ThreadUtils;

/**
 * Receives calculator messages as a MessageListener of resource ids and repository events as a
 * SyncListener. The constructor registers with the repository and onCleared unregisters, so an
 * instance keeps getting sync callbacks until it is cleared.
 */
public class LoanViewModel extends AsyncTasksViewModel implements MessageListener<Integer>, LoanSyncManager.SyncListener {
    private static final String LVM_TAG = "LoanVM";

    /**
     * Action codes passed to onNavigate. NAV_SCHEDULE is sent after a schedule is built or viewed,
     * NAV_FULL_VERSION when export is blocked on the free tier, and NAV_DELETED after deleteLoan
     * succeeds; no method here sends NAV_BACK.
     */
    public final static int NAV_BACK = 0;
    public final static int NAV_SCHEDULE = 1;
    public final static int NAV_FULL_VERSION = 2;
    public final static int NAV_DELETED = 3;

    /**
     * Calculator bound to the current loan. It is replaced on every setLoan and stays null until
     * the first one, which is why the calculate commands check it before doing anything.
     */
    private LoanCalculator calculatorLogic;
    /**
     * Loan being edited. It is null while a load is pending or after resetLoan, and most getters
     * then return null, zero or false while setters do nothing.
     */
    private BillingCycle loan = null;
    /**
     * Holds the id requested by the last load: the loan id, -1 for newLoan, or null after
     * resetLoan. getLoanId does not read it; that method asks the loan itself.
     */
    private final MutableLiveData<Long> loanId = new MutableLiveData<>();

    /**
     * Row models for the schedule. Posting null marks them stale, so the next getPayments call
     * rebuilds them from the loan's bills.
     */
    private final MutableLiveData<List<PaymentViewModel>> payments = new MutableLiveData<>();
    private OnLoanViewModelEvents eventsListener = null;
    /**
     * Name given to loans created by newLoan. It is read when the task runs, so setDefaultLoanName
     * has to be called before newLoan for the new value to apply.
     */
    private String defaultLoanName = "My Loan";
    /**
     * Resource id of an error message for each input, set by onAction and cleared all together by
     * resetErrors; null means the field shows no error.
     */
    private Integer amountError = null;
    private Integer interestRateError = null;
    private Integer termError = null;
    private Integer monthlyPaymentError = null;
    private Integer startDateError = null;
    /**
     * Lock around every walk or rebuild of the loan's bill list: schedule calculation,
     * extra-payment rebuilds, row building, clearing and bill lookups.
     */
    private final Object syncSchedule = new Object();
    /**
     * True from the start of loadLoan, loadDraftLoan or newLoan until its success callback has
     * installed the result.
     */
    private boolean loanLoading = false;

    /**
     * Registers this instance as a sync listener on the shared repository; onCleared removes it
     * again.
     */
    public LoanViewModel(AppStateViewModel appStateViewModel) {
        super(appStateViewModel);

        getRepository().addListener(this);
    }

    //region - check notify methods -
    private boolean isBigDecimalChanged(BigDecimal original, BigDecimal value) {
        // Amounts count as unchanged when they differ by at most 0.01. For example 10.00 and
        // 10.005 give a difference of 0.005, which is no change, while 10.00 and 10.02 give 0.02,
        // which is a change. One null and one non-null value always count as changed.
        if (original == null && value == null)
            return false;

        return original == null || value == null || original.subtract(value).abs().compareTo(BigDecimal.valueOf(0.01)) > 0;
    }

    /**
     * Compares by value through compareTo rather than by reference, so two separate Integer
     * objects both holding 12 count as unchanged; one null and one non-null is a change.
     */
    private boolean isIntegerChanged(Integer original, Integer value) {
        if (original == null && value == null)
            return false;

        return original == null || value == null || original.compareTo(value) != 0;
    }
    //endregion

    private void onLoanLoaded() {
        // Each of these forwarders drops the event without error when no listener has been set.
        if (eventsListener != null)
            eventsListener.onLoanLoaded();
    }

    private void onLoanRemoved() {
        if (eventsListener != null)
            eventsListener.onLoanRemoved();
    }

    private void onLoanSaved() {
        if (eventsListener != null)
            eventsListener.onLoanSaved();
    }

    private void onNavigate(int action) {
        if (eventsListener != null)
            eventsListener.onNavigate(action);
    }

    private void onSaveState() {
        if (eventsListener != null)
            eventsListener.onSaveState();
    }

    private void onScheduleRefreshNeeded(Runnable revertChanges) {
        if (eventsListener != null)
            eventsListener.onScheduleRefreshNeeded(revertChanges);
    }

    private AdGate getEdition() {
        // Looked up on each call from the application component rather than cached in a field.
        return LoansApplication.getAppComponent().getAdGate();
    }

    private LoanSyncManager getRepository() {
        return LoansApplication.getAppComponent().getRepository();
    }

    /**
     * Returns true when export must stop. The free tier also navigates to NAV_FULL_VERSION. Any
     * other tier may export only as premium or in test mode; a blocked case that is not the free
     * tier returns true with no navigation or message.
     */
    private boolean isExportNotAvailable() {
        if (getEdition().isFreeTier()) {
            onNavigate(NAV_FULL_VERSION);
            return true;
        }
        return !getEdition().isPremiumTier() && !getEdition().isTestMode();
    }

    //region - Errors handling -
    private void resetErrors() {
        // Clears all five input errors and notifies each one, so their messages disappear before a
        // new calculation can report fresh errors through onAction.
        amountError = null;
        interestRateError = null;
        termError = null;
        monthlyPaymentError = null;
        startDateError = null;

        notifyPropertyChanged(6);
        notifyPropertyChanged(35);
        notifyPropertyChanged(87);
        notifyPropertyChanged(42);
        notifyPropertyChanged(83);
    }
    //endregion

    private void runScheduleCalculation(Context context) {

        // Builds the schedule inside the task while holding syncSchedule, so bill readers never
        // see a half-built list. A true result refreshes the rows, starts a draft save and
        // navigates to the schedule; a false result stops without a message.
        asyncTask(R.string.calculating, new OnAsyncTask<Boolean>() {
            @Override
            public Task<Boolean> onTaskExecute() {
                synchronized (syncSchedule) {
                    // Analytics is best effort: any exception while logging is recorded and the
                    // calculation still goes ahead. A null context skips logging.
                    try {
                        if (context != null)
                            AnalyticsLogger.logLoanDetails(context, loan);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    return Tasks.forResult(calculatorLogic.calculate());
                }
            }

            @Override
            public void onSuccessInMainThread(Boolean result) {
                if (!result)
                    return;

                updatePaymentViewModels();

                Log.d("LOAN", "SCHEDULE calculation ends");
                // The draft save is started here but not awaited; navigation to the schedule
                // happens right away.
                saveDraft(() -> {
                    Log.d("LOAN", "SCHEDULE draft saved");
                });
                onNavigate(NAV_SCHEDULE);
            }
        });
    }

    //region - Open Loan -
    private void setUpLoan(BillingCycle tmpLoan) {
        // Shared ending of loadLoan and loadDraftLoan. A null result leaves loan null yet still
        // clears the loading flag and fires onLoanLoaded, so the view must check isLoanLoaded.
        // With a loan, autoFillField runs before the rows are built so they use the filled values.
        if (tmpLoan != null) {
            setLoan(tmpLoan);
            calculatorLogic.autoFillField();
            updatePaymentViewModels();
        }

        loanLoading = false;
        onLoanLoaded();
        notifyPropertyChanged(0);
    }

    /**
     * Detaches the old calculator before replacing it, so that calculator can no longer send
     * onAction errors meant for the loan it held.
     */
    private void setLoan(BillingCycle tmpLoan) {
        loan = tmpLoan;

        if (calculatorLogic != null)
            calculatorLogic.setListener(null);
        calculatorLogic = new LoanCalculator(loan);
        calculatorLogic.setListener(this);
    }

    /**
     * Clears the loan and the rows before the task starts, so getters return their empty values
     * and isLoanLoading is true while the draft is read from the repository.
     */
    public void loadDraftLoan() {
        loanLoading = true;

        payments.postValue(null);
        loan = null;

        asyncTask(R.string.loading, new OnAsyncTask<BillingCycle>() {
            @Override
            public Task<BillingCycle> onTaskExecute() {
                BillingCycle tmpLoan = getRepository().getDraft();
                if (tmpLoan != null) {
                    return Tasks.forResult(tmpLoan);
                } else {
                    return Tasks.forResult(null);
                }
            }

            @Override
            public void onSuccessInMainThread(BillingCycle tmpLoan) {
                setUpLoan(tmpLoan);
            }
        });
    }

    /**
     * Posts the requested id and clears the current loan before the lookup. An id missing from
     * local storage gives a null loan through setUpLoan.
     */
    public void loadLoan(long id) {
        loanLoading = true;

        loanId.postValue(id);
        payments.postValue(null);
        loan = null;

        asyncTask(R.string.loading, new OnAsyncTask<BillingCycle>() {
            @Override
            public Task<BillingCycle> onTaskExecute() {
                BillingCycle tmpLoan = getRepository().getLocalLoan(id);
                if (tmpLoan != null) {
                    return Tasks.forResult(tmpLoan);
                } else {
                    return Tasks.forResult(null);
                }
            }

            @Override
            public void onSuccessInMainThread(BillingCycle tmpLoan) {
                setUpLoan(tmpLoan);
            }
        });
    }

    /**
     * Creates an empty loan with the default name. Unlike the loaders it calls neither
     * autoFillField nor updatePaymentViewModels, and it notifies property 0 before clearing the
     * loading flag and firing onLoanLoaded.
     */
    public void newLoan() {
        loanLoading = true;

        loanId.postValue(-1L);
        payments.postValue(null);
        loan = null;

        asyncTask(R.string.loading, new OnAsyncTask<BillingCycle>() {
            @Override
            public Task<BillingCycle> onTaskExecute() {
                BillingCycle tmpLoan = new BillingCycle();
                tmpLoan.setName(defaultLoanName);
                return Tasks.forResult(tmpLoan);
            }

            @Override
            public void onSuccessInMainThread(BillingCycle loan) {
                setLoan(loan);
                notifyPropertyChanged(0);

                loanLoading = false;
                onLoanLoaded();
            }
        });
    }

    public void setOnLoanViewModelEventsListener(OnLoanViewModelEvents listener) {
        eventsListener = listener;
    }

    /**
     * Clears the loan, rows and id without starting any task; calculatorLogic keeps its previous
     * loan and listener until the next setLoan.
     */
    public void resetLoan() {
        loan = null;
        payments.postValue(null);
        loanId.postValue(null);
    }
    //endregion

    public void cleanSchedule() {
        // Empties the loan's bill list under the schedule lock, then notifies so bound views drop
        // the schedule display.
        synchronized (syncSchedule) {
            loan.clearBills();
        }
        notifyPropertyChanged(62);
    }

    //region - Payment Methods -
    LedgerRange getPreviousPlannedPayment(Calendar fromDate) {
        // Both previous-payment lookups pass fromDate to findNextBill and differ only in the
        // boolean flag. Each returns null when no loan is open and reads under the schedule lock.
        if (loan == null)
            return null;

        Log.d(LVM_TAG, "getPreviousPlannedPayment start");
        synchronized (syncSchedule) {
            LedgerRange payment = loan.findNextBill(fromDate, true);
            Log.d(LVM_TAG, "getPreviousPlannedPayment end");
            return payment;
        }
    }

    LedgerRange getPreviousPayment(Calendar fromDate) {
        if (loan == null)
            return null;

        Log.d(LVM_TAG, "getPreviousPayment start");
        synchronized (syncSchedule) {
            LedgerRange payment = loan.findNextBill(fromDate, false);
            Log.d(LVM_TAG, "getPreviousPayment end");
            return payment;
        }
    }

    /**
     * A null date or no open loan answers false without asking the loan.
     */
    boolean isPaymentDate(Calendar date) {
        if (date == null)
            return false;
        if (loan == null)
            return false;
        return loan.containsDate(date);
    }

    /**
     * Looks a bill up by its id under the schedule lock; returns null when no loan is open.
     */
    LedgerRange getPayment(long id) {
        if (loan == null)
            return null;

        Log.d(LVM_TAG, "getPayment start");
        synchronized (syncSchedule) {
            LedgerRange payment = loan.findById(id);
            Log.d(LVM_TAG, "getPayment end");
            return payment;
        }
    }
    //endregion

    //region - observable -
    public void sendCsv() {
        // Writes the loan to CSV in a task and then opens or shares the resulting Uri. A null Uri
        // and any task error both show the CSV error message, and a missing app to handle the file
        // shows its own message.
        if (isExportNotAvailable())
            return;

        asyncTask(R.string.generating, new OnAsyncTask<Uri>() {
            @Override
            public void onErrorInMainThread(Exception e) {
                super.onErrorInMainThread(e);
                onMessage(R.string.error_csv);
            }

            @Override
            public Task<Uri> onTaskExecute() {
                LoanCsvExporter exporter = LoansApplication.getAppComponent().getCsvExport();
                try {
                    // An IOException from the exporter is recorded and turns into a canceled task
                    // instead of a result.
                    return Tasks.forResult(exporter.exportLoan(loan));
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return Tasks.forCanceled();
            }

            @Override
            public void onSuccessInMainThread(Uri result) {
                if (result == null) {
                    onMessage(R.string.error_csv);
                    return;
                }

                try {
                    LoansApplication.getAppComponent().getCsvExport().openOrShareCsv(result);
                } catch (ActivityNotFoundException e) {
                    onMessage(R.string.not_apps_open_file);
                }
            }
        });
    }

    /**
     * Skips the asyncTask helper and drives the app-state task counter itself, so endTask runs in
     * the completion listener whatever the outcome. A failure shows the exception text, and a
     * non-null Integer result is shown as a message resource.
     */
    public void sendPdf() {
        if (isExportNotAvailable())
            return;

        getAppStateViewModel().setLoadingMessage(R.string.generating);
        getAppStateViewModel().beginTask();

        LoansApplication.getAppComponent().getPdfExport().exportPdf(loan)
                .addOnCompleteListener(result -> {
                    getAppStateViewModel().endTask();
                    if (result.getException() != null)
                        onMessage(result.getException().getLocalizedMessage());
                    else if (result.getResult() != null)
                        onMessage(result.getResult().intValue());
                });
    }

    public BillingCycle getLoan() {
        return loan;
    }

    /**
     * Returns null while no loan is open; otherwise the id stored on the loan.
     */
    public Long getLoanId() {
        if (loan == null)
            return null;
        return loan.getId();
    }

    /**
     * The getter also writes the default currency code into a loan that has none, so later reads
     * and saves see that code instead of null.
     */
    public String getCurrency() {
        if (loan == null)
            return CurrencyManager.getDefaultCurrencyCode();

        if (loan.getCurrency() == null) {
            loan.setCurrency(CurrencyManager.getDefaultCurrencyCode());
        }
        return loan.getCurrency();
    }

    public void setCurrency(String value) {
        if (loan == null) {
            return;
        }

        loan.setCurrency(value);
        notifyPropertyChanged(11);
    }

    public BigDecimal getAmount() {
        if (loan == null)
            return null;

        return loan.getAmount();
    }

    /**
     * Comes from the app settings rather than the loan, so it does not depend on a loan being
     * open.
     */
    public boolean isCurrencyUsed() {
        return LoansApplication.getAppComponent().getSettings().isCurrencyVisible();
    }

    public void setAmount(BigDecimal value) {
        if (loan == null) {
            return;
        }

        // Every input setter follows this pattern. If a schedule exists and the value really
        // changed, the old value is captured and the view gets a callback that restores it and
        // notifies again. The new value is stored either way, so only the view decides whether to
        // roll back.
        if (isPaymentsExist() && isBigDecimalChanged(loan.getAmount(), value)) {
            BigDecimal was = loan.getAmount();
            onScheduleRefreshNeeded(() -> {
                loan.setAmount(was);
                notifyPropertyChanged(5);
            });
        }

        loan.setAmount(value);
        notifyPropertyChanged(5);
    }

    public BigDecimal getInterestRate() {
        if (loan == null)
            return null;

        return loan.getInterestRate();
    }

    public void setInterestRate(BigDecimal value) {
        if (loan == null) {
            return;
        }

        if (isPaymentsExist() && isBigDecimalChanged(loan.getInterestRate(), value)) {
            BigDecimal was = loan.getInterestRate();
            onScheduleRefreshNeeded(() -> {
                loan.setInterestRate(was);
                notifyPropertyChanged(34);
            });
        }

        loan.setInterestRate(value);
        notifyPropertyChanged(34);
    }

    /**
     * Returns false when no loan is open; otherwise whatever the loan reports through isChanged.
     */
    public boolean isLoanChanged() {
        if (loan == null)
            return false;

        return loan.isChanged();
    }

    /**
     * Returns the loan's total from getTotal; null while no loan is open.
     */
    public BigDecimal getInterestAmount() {
        if (loan == null)
            return null;

        return loan.getTotal();
    }

    public BigDecimal getMonthlyPayment() {
        if (loan == null)
            return null;

        return loan.getMonthlyPayment();
    }

    public void setMonthlyPayment(BigDecimal value) {
        if (loan == null) {
            return;
        }

        if (isPaymentsExist() && isBigDecimalChanged(loan.getMonthlyPayment(), value)) {
            BigDecimal was = loan.getMonthlyPayment();
            onScheduleRefreshNeeded(() -> {
                loan.setMonthlyPayment(was);
                notifyPropertyChanged(41);
            });
        }

        loan.setMonthlyPayment(value);
        notifyPropertyChanged(41);
    }

    public BigDecimal getDownPayment() {
        if (loan == null)
            return null;

        return loan.getDownPayment();
    }

    public void setDownPayment(BigDecimal value) {
        if (loan == null) {
            return;
        }

        if (isPaymentsExist() && isBigDecimalChanged(loan.getDownPayment(), value)) {
            BigDecimal was = loan.getDownPayment();
            onScheduleRefreshNeeded(() -> {
                loan.setDownPayment(was);
                notifyPropertyChanged(16);
            });
        }

        loan.setDownPayment(value);
        notifyPropertyChanged(16);
    }

    /**
     * Returns true while no loan is open, and otherwise the loan's hasChanges flag.
     */
    public boolean isNotNew() {
        if (loan == null) {
            return true;
        }
        return loan.hasChanges();
    }

    public int getInterestAccrual() {
        if (loan == null)
            return 0;

        return loan.getInterestAccrual();
    }

    public void setInterestAccrual(int value) {
        if (loan == null) {
            return;
        }

        // The accrual setting is a plain int, so the change test is a direct comparison instead of
        // the null-aware helpers.
        if (isPaymentsExist() && loan.getInterestAccrual() != value) {
            int was = loan.getInterestAccrual();
            onScheduleRefreshNeeded(() -> {
                loan.setInterestAccrual(was);
                notifyPropertyChanged(29);
            });
        }

        loan.setInterestAccrual(value);
        notifyPropertyChanged(29);
    }

    public Integer getTerm() {
        if (loan == null)
            return null;

        return loan.getTerm();
    }

    public void setTerm(Integer value) {
        if (loan == null) {
            return;
        }

        // A term change notifies two properties, both in the setter and in the revert callback, so
        // everything bound to either one refreshes together.
        if (isPaymentsExist() && isIntegerChanged(loan.getTerm(), value)) {
            Integer was = loan.getTerm();
            onScheduleRefreshNeeded(() -> {
                loan.setTerm(was);
                notifyPropertyChanged(86);
                notifyPropertyChanged(58);
            });
        }

        loan.setTerm(value);
        notifyPropertyChanged(86);
        notifyPropertyChanged(58);
    }

    public int getType() {
        if (loan == null)
            return 0;

        return loan.getType();
    }

    public void setType(int type) {
        if (loan == null) {
            return;
        }

        // Type changes use the same revert pattern. The type also chooses between asking and
        // recalculating silently in makeSchedule, and how a missing payment error is shown in
        // onAction.
        if (isPaymentsExist() && loan.getType() != type) {
            int was = loan.getType();
            onScheduleRefreshNeeded(() -> {
                loan.setType(was);
                notifyPropertyChanged(92);
            });
        }

        loan.setType(type);
        notifyPropertyChanged(92);
    }

    public boolean isDailyInterest() {
        return loan.isDailyInterest();
    }

    public boolean isAnnuity() {
        return loan.isAnnuity();
    }

    /**
     * Returns a copy, so a caller can move the date, for example in a picker, without changing the
     * loan's start date.
     */
    public Calendar getStartDateClone() {
        if (loan == null)
            return null;

        return (Calendar) loan.getStartDate().clone();
    }

    /**
     * The due date of the first month, taken from the loan as month index 0.
     */
    public Calendar getFirstPaymentDate() {
        if (loan == null)
            return null;

        return loan.dueDateForMonth(0);
    }

    /**
     * Reads the payday before and after getting the start date and notifies the payday property if
     * the two differ, so bound payday views refresh when that read changes it.
     */
    public Calendar getStartDate() {
        if (loan == null)
            return null;

        Integer day = loan.getPayday();
        Calendar res = loan.getStartDate();

        if (!Objects.equals(day, loan.getPayday()))
            notifyPropertyChanged(59);

        return res;
    }

    public void setStartDate(Calendar value) {
        if (loan == null) {
            return;
        }

        // Change test at day level: a new value with the same year, month and day but a different
        // time of day is not a change. Both values null is not a change, and exactly one null is.
        if (isPaymentsExist() && (loan.getStartDate() != null || value != null)
                && (loan.getStartDate() == null || value == null
                || loan.getStartDate().get(Calendar.YEAR) != value.get(Calendar.YEAR)
                || loan.getStartDate().get(Calendar.MONTH) != value.get(Calendar.MONTH)
                || loan.getStartDate().get(Calendar.DAY_OF_MONTH) != value.get(Calendar.DAY_OF_MONTH)
        )) {
            // Payday is captured along with the start date because setting a new start also moves
            // the payday, so the revert must restore both.
            Calendar startWas = loan.getStartDate();
            Integer dueDate = loan.getPayday();
            onScheduleRefreshNeeded(() -> {
                loan.setStartDate(startWas);
                loan.setPayday(dueDate);
                notifyPropertyChanged(82);
                notifyPropertyChanged(59);
                notifyPropertyChanged(20);
                notifyPropertyChanged(58);
            });
        }

        // An unchanged day leaves the stored Calendar and every notification as they are.
        if (loan.getStartDate() != null && value != null
                && loan.getStartDate().get(Calendar.YEAR) == value.get(Calendar.YEAR)
                && loan.getStartDate().get(Calendar.MONTH) == value.get(Calendar.MONTH)
                && loan.getStartDate().get(Calendar.DAY_OF_MONTH) == value.get(Calendar.DAY_OF_MONTH)) {
            return;
        }

        loan.setStartDate(value);
        if (value != null) {
            // The payday follows the new start's day of month, so a start on day 15 makes 15 the
            // payday. A null start leaves the payday as it was.
            loan.setPayday(value.get(Calendar.DAY_OF_MONTH));
            notifyPropertyChanged(59);
        }
        notifyPropertyChanged(82);
        notifyPropertyChanged(20);
        notifyPropertyChanged(58);
    }

    public Integer getPayday() {
        if (loan == null)
            return null;

        return loan.getPayday();
    }

    public void setPayday(Integer value) {
        if (loan == null) {
            return;
        }

        // A payday change uses the same revert pattern and also refreshes the two properties that
        // the start date setter notifies after its own change.
        if (isPaymentsExist() && isIntegerChanged(loan.getPayday(), value)) {
            Integer was = loan.getPayday();
            onScheduleRefreshNeeded(() -> {
                loan.setPayday(was);
                notifyPropertyChanged(59);
                notifyPropertyChanged(20);
                notifyPropertyChanged(58);
            });
        }

        loan.setPayday(value);
        notifyPropertyChanged(59);
        notifyPropertyChanged(20);
        notifyPropertyChanged(58);
    }

    public boolean isOnlyWorkingDays() {
        if (loan == null)
            return false;

        return loan.isOnlyWorkingDays();
    }

    public void setOnlyWorkingDays(boolean value) {
        if (loan == null) {
            return;
        }

        // Toggling working-days-only uses the same revert pattern and notifies the same three
        // properties in the setter and in the revert.
        if (isPaymentsExist() && loan.isOnlyWorkingDays() != value) {
            boolean was = loan.isOnlyWorkingDays();
            onScheduleRefreshNeeded(() -> {
                loan.setOnlyWorkingDays(was);
                notifyPropertyChanged(56);
                notifyPropertyChanged(58);
                notifyPropertyChanged(20);
            });
        }

        loan.setOnlyWorkingDays(value);
        notifyPropertyChanged(56);
        notifyPropertyChanged(58);
        notifyPropertyChanged(20);
    }

    /**
     * True only when a loan is open and its bill list is non-null and non-empty; this decides
     * whether input setters offer a revert.
     */
    public boolean isPaymentsExist() {
        if (loan == null)
            return false;

        List<LedgerRange> schedule = loan.getBills();
        if (schedule == null)
            return false;

        return schedule.size() > 0;
    }

    /**
     * Starts a rebuild when the rows are null, but returns the LiveData at once, so observers get
     * the rows later when the task posts them.
     */
    public LiveData<List<PaymentViewModel>> getPayments() {
        if (payments.getValue() == null) {
            updatePaymentViewModels();
        }
        return payments;
    }

    /**
     * Builds one PaymentViewModel per bill, copying the list under the lock so a concurrent
     * schedule rebuild cannot change it mid-loop. Does nothing while no loan is open.
     */
    private void updatePaymentViewModels() {
        if (loan == null)
            return;

        asyncTask(R.string.loading, new OnAsyncTask<List<PaymentViewModel>>() {
            @Override
            public Task<List<PaymentViewModel>> onTaskExecute() {
                List<PaymentViewModel> tmp = new ArrayList<>();
                synchronized (syncSchedule) {
                    for (LedgerRange bill : loan.getBills()) {
                        PaymentViewModel model = new PaymentViewModel(bill, loan);
                        tmp.add(model);
                    }
                }
                return Tasks.forResult(tmp);
            }

            @Override
            public void onSuccessInMainThread(List<PaymentViewModel> result) {
                payments.postValue(result);
                // The summary (remaining amount, pay-off date, next payment) follows the schedule.
                notifyPropertyChanged(67);
                notifyPropertyChanged(64);
                notifyPropertyChanged(47);
                notifyPropertyChanged(52);
            }
        });
    }

    /**
     * Formats the loan's next due date in the medium date style; null when there is no loan or no
     * next date.
     */
    public String getNextPaymentDate() {
        if (loan == null) {
            return null;
        }

        Calendar date = loan.getNextDate();
        if (date == null)
            return null;

        return DateFormats.getMediumDateFormat().format(date.getTime());
    }

    /**
     * Formats with the loan's own currency, so one amount reads differently under different
     * currency codes; null when there is no loan or no current amount.
     */
    public String getRemainingAmount() {
        if (loan == null)
            return null;

        BigDecimal amount = loan.getCurrentAmount();
        if (amount == null)
            return null;

        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loan.getCurrency()).format(amount);
    }

    /**
     * Same formatting as the remaining amount, applied to the next payment's amount.
     */
    public String getNextPaymentAmount() {
        if (loan == null)
            return null;

        BigDecimal value = loan.getNextAmount();
        if (value == null)
            return null;

        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(loan.getCurrency()).format(value);
    }

    public Calendar getPayOffDate() {
        if (loan == null)
            return null;

        return loan.getEndDate();
    }

    /**
     * Null when getPayOffDate returns null, whether because no loan is open or because the loan
     * has no end date.
     */
    public String getPayoffDateString() {
        Calendar date = getPayOffDate();
        if (date == null)
            return null;

        return DateFormats.getMediumDateFormat().format(date.getTime());
    }

    public String getName() {
        if (loan == null)
            return null;

        return loan.getName();
    }

    /**
     * Stores the name and notifies only its own property; a name change never offers a schedule
     * revert.
     */
    public void setName(String value) {
        if (loan == null)
            return;

        loan.setName(value);
        notifyPropertyChanged(46);
    }

    @Override
    protected void onCleared() {
        // Unregisters from the repository before the base cleanup, so a cleared instance no longer
        // reacts to sync events.
        getRepository().removeListener(this);
        super.onCleared();
    }

    public Integer getAmountError() {
        return amountError;
    }

    public Integer getInterestRateError() {
        return interestRateError;
    }

    public Integer getTermError() {
        return termError;
    }

    public Integer getMonthlyPaymentError() {
        return monthlyPaymentError;
    }

    public Integer getStartDateError() {
        return startDateError;
    }

    /**
     * Returns false while no loan is open; otherwise the loan's own draft flag, which also decides
     * whether saveDraft writes anything.
     */
    public boolean isDraft() {
        if (loan == null)
            return false;
        return loan.isDraft();
    }

    public boolean isLoanLoading() {
        return loanLoading;
    }

    public boolean isLoanLoaded() {
        return loan != null;
    }

    public boolean isLoanExistsInDB() {
        if (loan == null)
            return false;
        // A timestamp of 0 marks a loan not yet stored.
        return loan.getTimestamp() != 0L;
    }
    //endregion

    public void setDefaultLoanName(String value) {
        // Affects only loans created by later newLoan calls.
        defaultLoanName = value;
    }

    //region - Commands -
    public void calculateAmount(View view) {
        // Every calculate command clears old errors first, so only problems found in this run
        // show. It then runs one fill step and autoFillField in a task. Failures arrive through
        // onAction rather than the task result, and the success callback starts a draft save and
        // notifies the fields that may have changed.
        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        asyncTask(R.string.calculating, new OnAsyncTask<Void>() {
            @Override
            public Task<Void> onTaskExecute() {
                calculatorLogic.fillPayment();
                calculatorLogic.autoFillField();
                return Tasks.forResult(null);
            }

            @Override
            public void onSuccessInMainThread(Void result) {
                saveDraft(() -> {
                });
                notifyPropertyChanged(16);
                notifyPropertyChanged(5);
                notifyPropertyChanged(30);
            }
        });
    }

    /**
     * Same flow as calculateAmount, but runs fillRate and notifies the rate property instead of
     * the amount property.
     */
    public void calculateInterestRate(View view) {
        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        asyncTask(R.string.calculating, new OnAsyncTask<Void>() {
            @Override
            public Task<Void> onTaskExecute() {
                calculatorLogic.fillRate();
                calculatorLogic.autoFillField();
                return Tasks.forResult(null);
            }

            @Override
            public void onSuccessInMainThread(Void result) {
                saveDraft(() -> {
                });
                notifyPropertyChanged(16);
                notifyPropertyChanged(34);
                notifyPropertyChanged(30);
            }
        });
    }

    /**
     * Same flow as the other commands, using fillAmount and notifying the monthly payment
     * property.
     */
    public void calculateMonthlyPayment(View view) {
        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        asyncTask(R.string.calculating, new OnAsyncTask<Void>() {
            @Override
            public Task<Void> onTaskExecute() {
                calculatorLogic.fillAmount();
                calculatorLogic.autoFillField();
                return Tasks.forResult(null);
            }

            @Override
            public void onSuccessInMainThread(Void result) {
                saveDraft(() -> {
                });
                notifyPropertyChanged(16);
                notifyPropertyChanged(41);
                notifyPropertyChanged(30);
            }
        });
    }

    /**
     * Same flow using fillTerm. It notifies four properties, including the second one that setTerm
     * also notifies.
     */
    public void calculateTerm(View view) {
        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        asyncTask(R.string.calculating, new OnAsyncTask<Void>() {
            @Override
            public Task<Void> onTaskExecute() {
                calculatorLogic.fillTerm();
                calculatorLogic.autoFillField();
                return Tasks.forResult(null);
            }

            @Override
            public void onSuccessInMainThread(Void result) {
                saveDraft(() -> {
                });
                notifyPropertyChanged(16);
                notifyPropertyChanged(86);
                notifyPropertyChanged(30);
                notifyPropertyChanged(58);
            }
        });
    }

    public void makeSchedule(View view) {
        // The context is taken before the null checks and kept for analytics. A null view, as in
        // deletePayment, means a null context, and analytics logging is then skipped.
        Context context = view != null ? view.getContext() : null;

        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        // The draft save is started before the check and is not awaited; the check task runs
        // regardless of how the save turns out.
        saveDraft(() -> {
        });

        asyncTask(R.string.calculating, new OnAsyncTask<Integer>() {
            @Override
            public Task<Integer> onTaskExecute() {
                // checkResult's code decides what follows: 1 ends the command, 2 needs the monthly
                // payment recalculated first, and any other code builds the schedule straight
                // away.
                int value = calculatorLogic.checkResult();
                return Tasks.forResult(value);
            }

            @Override
            public void onSuccessInMainThread(Integer value) {
                if (value == 1) {
                    return;
                }
                if (value == 2) {
                    // the monthly payment has to be recalculated first
                    if (loan.getType() == 0) {
                        // When the type is 0 the user is asked first. Declining still builds
                        // the schedule with the current payment. Confirming recalculates the
                        // payment and stops if that recalculation fails.
                        eventsListener.isMonthlyPaymentRecalculate().addOnCompleteListener(result -> {
                            Boolean confirmed = result.getResult();
                            if (confirmed != null && confirmed) {
                                if (!calculatorLogic.fillAmount())
                                    return;

                                calculatorLogic.autoFillField();
                                onMessage(R.string.warning_monthly_payment_recalculated);
                            }
                            runScheduleCalculation(context);
                        });
                        return;
                    } else {
                        // Any other type recalculates without asking. The schedule is built
                        // only if the recalculation reports success; a null or false result ends
                        // the command silently.
                        asyncTask(R.string.calculating, new OnAsyncTask<Boolean>() {
                            @Override
                            public Task<Boolean> onTaskExecute() {
                                return Tasks.forResult(calculatorLogic.fillAmount());
                            }

                            @Override
                            public void onSuccessInMainThread(Boolean value) {
                                if (value == null || !value) {
                                    return;
                                }
                                runScheduleCalculation(context);
                            }
                        });
                        return;
                    }
                }
                runScheduleCalculation(context);
            }
        });
    }

    /**
     * Opens the schedule view from whatever bills exist, without calculating; errors are still
     * cleared first.
     */
    public void viewSchedule(View view) {
        if (loan == null || calculatorLogic == null)
            return;

        resetErrors();
        onNavigate(NAV_SCHEDULE);
    }

    /**
     * Errors are cleared even when the calculator is missing. The schedule is rebuilt from
     * extraPay under the lock. On success the draft save starts, the rows are marked stale and
     * handler runs; a false result skips all three.
     */
    void extraPayment(Context context, ExtraPay extraPay, Runnable handler) {
        resetErrors();

        if (calculatorLogic == null)
            return;

        asyncTask(R.string.calculating, new OnAsyncTask<Boolean>() {
            @Override
            public Task<Boolean> onTaskExecute() {

                try {
                    if (context != null)
                        AnalyticsLogger.logRecalculation(context, extraPay);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                // Bill info is created on first use and then given this extra payment's change type
                // and next type before the schedule is rebuilt from it.
                if (loan.getInfo() == null)
                    loan.setInfo(new BillInfo());

                loan.getInfo().setLastChangeType(extraPay.getLoanChangeType());
                loan.getInfo().setLastNextType(extraPay.getNextPaymentType());
                synchronized (syncSchedule) {
                    return Tasks.forResult(calculatorLogic.buildScheduleFor(extraPay));
                }
            }

            @Override
            public void onSuccessInMainThread(Boolean value) {
                if (!value)
                    return;
                saveDraft(() -> {
                });
                // Posting null lets the next getPayments rebuild the rows from the new schedule;
                // deletePayment's handler also rebuilds them at once.
                payments.postValue(null);

                handler.run();
            }
        });
    }

    public void deletePayment(Context context, LedgerRange carry) {
        // One day is taken off the deleted payment's date, so the lookup finds the payment
        // before it and not the deleted one itself.
        Calendar fromDate = carry.getDateCopy();
        fromDate.add(Calendar.DATE, -1);
        LedgerRange result = getPreviousPayment(fromDate);

        if (result != null) {
            // The found payment is applied again as an extra payment with change type 0 and next
            // type 1, so the schedule is rebuilt from it onward. The rows are then refreshed
            // through the handler.
            extraPayment(context, new ExtraPayBuilder()
                    .withDate(result.getDate())
                    .withAmount(result.getAmount())
                    .withLoanChangeType(0)
                    .withNextPaymentType(1)
                    .build(), () -> updatePaymentViewModels());
        } else {
            // With no earlier payment, the whole schedule is rebuilt from the loan's inputs.
            makeSchedule(null);
        }
    }

    private void saveDraft(Runnable handler) {
        // Only draft loans go through the repository before the handler runs, and onSaveState
        // fires only on that path. Other loans run the handler at once.
        if (loan.isDraft()) {
            asyncTask(R.string.loading, new OnAsyncTask<Void>() {
                @Override
                public Task<Void> onTaskExecute() {
                    // The repository's save task is returned as is, so its failure goes to the
                    // helper's error path and handler does not run.
                    return getRepository().saveDraftAsync(loan);
                }

                @Override
                public void onSuccessInMainThread(Void aVoid) {
                    onSaveState();
                    handler.run();
                }
            });
        } else {
            handler.run();
        }
    }

    /**
     * afterDelete runs only when the repository's delete task succeeds.
     */
    public void deleteDraft(Runnable afterDelete) {
        asyncTask(R.string.loading, new OnAsyncTask<Void>() {
            @Override
            public Task<Void> onTaskExecute() {
                return getRepository().deleteDraftAsync();
            }

            @Override
            public void onSuccessInMainThread(Void aVoid) {
                afterDelete.run();
            }
        });
    }

    public void saveLoan(View view) {
        // The loan is captured now, so a load that replaces the field before the task runs does
        // not change which loan is saved.
        BillingCycle tmp = loan;
        asyncTask(R.string.saving, new OnAsyncTask<Void>() {
            @Override
            public void onErrorInMainThread(Exception e) {
                // Shows the localized text of the failure, falling back to the plain message, in
                // place of the default error handling.
                if (e == null)
                    return;

                String message = e.getLocalizedMessage();
                if (message == null)
                    message = e.getMessage();
                onMessage(message);
            }

            @Override
            public Task<Void> onTaskExecute() {
                return getRepository().saveLoanAsync(tmp);
            }

            @Override
            public void onSuccessInMainThread(Void aVoid) {
                onMessage(R.string.loan_saved_successfully);
                onLoanSaved();
            }
        });
    }

    public void deleteLoan(View view) {
        // Shows a not-deleted message after the default error handling. On success it navigates
        // away before confirming, and the loan id is read when the task runs.
        asyncTask(R.string.deleting, new OnAsyncTask<Void>() {
            @Override
            public void onErrorInMainThread(Exception e) {
                super.onErrorInMainThread(e);
                onMessage(R.string.loan_not_deleted);
            }

            @Override
            public Task<Void> onTaskExecute() {
                return getRepository().deleteLoanAndUpdateTimestamp(loan.getId());
            }

            @Override
            public void onSuccessInMainThread(Void aVoid) {
                onNavigate(NAV_DELETED);
                onMessage(R.string.loans_deleted_successfully);
            }
        });
    }

    /**
     * Every branch calls endTask to balance the beginTask here. A non-null Integer from the
     * sign-in result is a message resource to show and ends the flow. With sync switched off, the
     * case is recorded and the sync-off timestamp reset. Otherwise a sync runs, and markSyncOff
     * follows whether it succeeds or fails.
     */
    public void loadSignedInAccountFromIntent(int requestCode, Intent data) {
        getAppStateViewModel().setLoadingMessage(R.string.authorizing);
        getAppStateViewModel().beginTask();

        LoansApplication.getAppComponent().getRepository().getSyncService().handleSignInResult(requestCode, data)
                .addOnSuccessListener(integer -> {
                    if (integer != null) {
                        getAppStateViewModel().endTask();
                        getAppStateViewModel().showMessage(integer.intValue());
                        return;
                    }
                    if (!LoansApplication.getAppComponent().getRepository().getSyncService().isSyncEnabled()) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Authenticate called with switched off synchronization"));
                        LoansApplication.getAppComponent().getRepository().resetSyncOffTimestamp();
                        getAppStateViewModel().endTask();
                        return;
                    }

                    getRepository().syncIfEnabled()
                            .addOnCompleteListener(task -> {
                                getRepository().markSyncOff();
                                getAppStateViewModel().endTask();
                                if (task.getException() != null)
                                    getAppStateViewModel().showMessage(task.getException().getLocalizedMessage());
                            });
                })
                .addOnFailureListener(e -> {
                    getAppStateViewModel().endTask();
                    getAppStateViewModel().showMessage(e.getLocalizedMessage());
                });
    }
    //endregion

    //region - Listen changes from calculatorLogic -
    @Override
    public void onAction(Integer value) {
        // Runs on the UI thread, since the calculator can report from inside task work. One id can
        // mark several fields: error_term_too_long sets amount, rate and payment errors, and
        // error_loan_will_be_fully_repaid_earlier sets amount, payment and term errors. An id that
        // matches no field is shown as a message instead.
        ThreadUtils.runOnUiThread(() -> {
            boolean toast = true;

            if (value == R.string.error_amount_not_set
                    || value == R.string.error_term_too_long
                    || value == R.string.error_loan_will_be_fully_repaid_earlier) {
                amountError = value;
                notifyPropertyChanged(6);
                toast = false;
            }

            if (value == R.string.error_interest_rate_not_set
                    || value == R.string.error_term_too_long) {
                interestRateError = value;
                notifyPropertyChanged(35);
                toast = false;
            }

            if (value == R.string.error_monthly_payment_not_set
                    || value == R.string.error_term_too_long
                    || value == R.string.error_loan_will_be_fully_repaid_earlier) {
                // With type 1, a missing monthly payment is shown as a missing first
                // payment instead.
                monthlyPaymentError = value == R.string.error_monthly_payment_not_set
                        && loan.getType() == 1 ? R.string.error_first_payment_not_set : value;
                notifyPropertyChanged(42);
                toast = false;
            }

            if (value == R.string.error_term_not_set
                    || value == R.string.error_loan_will_be_fully_repaid_earlier) {
                termError = value;
                notifyPropertyChanged(87);
                toast = false;
            }

            if (toast)
                onMessage(value);
        });
    }

    int getLastChangeType() {
        // Defaults to 1 when no loan is open or it has no bill info yet; extraPayment records the
        // change type that this returns.
        if (loan == null || loan.getInfo() == null) {
            return 1;
        }
        return loan.getInfo().getChangeType();
    }

    int getLastNextType() {
        // Same default of 1 as getLastChangeType, for the next-payment type that extraPayment
        // records.
        if (loan == null || loan.getInfo() == null) {
            return 1;
        }
        return loan.getInfo().getNextType();
    }
    //endregion

    //region - LoanSyncManager.SyncListener -
    @Override
    public void onLoanChanged(long id, Task<Void> task) {
        // Events for other loans are ignored. The loading counter stays up until the sync task
        // completes, and the open loan is reloaded only if that task succeeded.
        if (loan == null || id != loan.getId())
            return;

        getAppStateViewModel().setLoadingMessage(R.string.synchronizing);
        getAppStateViewModel().beginTask();
        task.addOnCompleteListener(x -> {
            getAppStateViewModel().endTask();

            // The open loan is reloaded only after the sync task succeeds, so the reload reads
            // the synced data.
            if (x.isSuccessful())
                loadLoan(id);
        });
    }

    @Override
    public void onLoanRemoved(long id, Task<Void> task) {
        // Same guard and counter handling as onLoanChanged; on success the view gets onLoanRemoved
        // instead of a reload.
        if (loan == null || id != loan.getId())
            return;

        getAppStateViewModel().setLoadingMessage(R.string.synchronizing);
        getAppStateViewModel().beginTask();
        task.addOnCompleteListener(x -> {
            getAppStateViewModel().endTask();

            if (x.isSuccessful())
                onLoanRemoved();
        });
    }

    @Override
    public void onSyncStarted() {
        // Sync start and finish map directly onto the app-state sync counter.
        getAppStateViewModel().beginSync();
    }

    @Override
    public void onSyncFinished() {
        getAppStateViewModel().endSync();
    }

    @Override
    public void onError(Exception e) {
        // Repository errors are shown as the exception's localized text.
        getAppStateViewModel().showMessage(e.getLocalizedMessage());
    }
    //endregion

    public interface OnLoanViewModelEvents {
        /**
         * Events sent to the single registered listener; with none set, these events are dropped.
         */
        void onLoanLoaded();

        void onLoanSaved();

        void onLoanRemoved();

        /**
         * makeSchedule waits on this task when checkResult returns 2 for type 0. Only a result of
         * true triggers the payment recalculation; any other answer builds the schedule with the
         * current payment.
         */
        Task<Boolean> isMonthlyPaymentRecalculate();

        void onNavigate(int action);

        void onSaveState();

        /**
         * Called after a setter has already stored its new value; running the Runnable restores
         * the old value and notifies the same properties again.
         */
        void onScheduleRefreshNeeded(Runnable revertChanges);
    }
}
