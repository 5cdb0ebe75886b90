/*
 * Drives the loan list screen. loadLoans reads the bills and the debt totals from the repository
 * inside an async task, wraps each bill in a LoanInfoViewModel, fills in the summary strings, then
 * publishes the rows through LiveData and notifies bound properties. The summary getters return
 * null until the first load has set infoList. The view model listens to the repository between
 * onResume and onPause, and each changed or removed loan reloads the list once the repository task
 * ends. In delete mode rows can be checked, and deleteCheckedLoans removes the checked loans and
 * then reloads.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bills.Bill;
import app.bills.Installment;
import app.database.migration.LoanSyncManager;
import app.velderio.ui.DateFormats;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class MyLoansViewModel extends AsyncTasksViewModel implements LoanSyncManager.SyncListener {

    /**
     * Null while a load is running, because load posts null first. isEmptyList treats that as
     * empty.
     */
    private MutableLiveData<List<LoanInfoViewModel>> loans = new MutableLiveData<>();
    private boolean isDeleteMode = false;
    /**
     * Totals per currency or combined, depending on the currency setting. Null until the first
     * load.
     */
    private List<Installment> infoList;
    private String repaymentDateStr;
    private String nextPaymentDateStr;
    private String nextPaymentAmountStr;
    private String debt;

    public MyLoansViewModel(AppStateViewModel app) {
        super(app);
    }

    /**
     * One pass over infoList. The debt text gets one formatted amount per entry. The next payment
     * is the earliest start date, with that entry's rate and currency. The repayment date is the
     * latest end date.
     */
    private void initializeData() {
        StringBuilder sb = new StringBuilder();
        Calendar nextPaymentDate = null;
        BigDecimal nextPaymentAmount = null;
        Calendar repaymentDate = null;
        String code = null;
        boolean isEmpty = true;
        // The loop keeps the entry with the earliest next payment date and the latest repayment
        // date. Example: if entries have next payments on days 20 and 10 of the same month, the
        // day-10 entry's amount and currency are kept.
        for (Installment i : infoList) {
            if (sb.length() != 0)
                sb.append("\n");
            // The first non-null next payment date seeds the minimum, so the compareTo below never
            // receives null.
            if (nextPaymentDate == null) {
                nextPaymentDate = i.getNextPaymentDate();
                nextPaymentAmount = i.getNextPaymentAmount();
                code = i.getCurrency();
            }
            if (repaymentDate == null)
                repaymentDate = i.getRepaymentDate();
            // Entries without a debt add no amount, and debt stays null only when no entry has
            // one.
            if (i.getDebt() != null) {
                isEmpty = false;
                sb.append(LoansApplication.getAppComponent().getCurrencyManager()
                        .getCurrencyFormat(i.getCurrency()).format(i.getDebt()));
            }
            if ((i.getNextPaymentDate() != null) && (i.getNextPaymentDate().compareTo(nextPaymentDate) < 0)) {
                nextPaymentDate = i.getNextPaymentDate();
                nextPaymentAmount = i.getNextPaymentAmount();
                code = i.getCurrency();
            }
            if ((i.getRepaymentDate() != null) && (i.getRepaymentDate().compareTo(repaymentDate) > 0)) {
                repaymentDate = i.getRepaymentDate();
            }
        }
        if (isEmpty)
            debt = null;
        else
            debt = sb.toString();
        // Each summary string is null when no entry supplied that value.
        if (nextPaymentDate != null)
            nextPaymentDateStr = DateFormats.getMediumDateFormat().format(nextPaymentDate.getTime());
        else
            nextPaymentDateStr = null;
        if (repaymentDate != null)
            repaymentDateStr = DateFormats.getMediumDateFormat().format(repaymentDate.getTime());
        else
            repaymentDateStr = null;
        // The next payment amount is formatted in the currency of the entry that supplied the
        // earliest date.
        if (nextPaymentAmount != null)
            nextPaymentAmountStr = LoansApplication.getAppComponent().getCurrencyManager()
                    .getCurrencyFormat(code).format(nextPaymentAmount);
        else
            nextPaymentAmountStr = null;
    }

    private void loadLoans() {
        // initializeData runs inside onTaskExecute, before the result is returned, so the summary
        // strings are already set when onSuccessInMainThread notifies the bound properties.
        asyncTask(R.string.loading, new OnAsyncTask<List<LoanInfoViewModel>>() {
            @Override
            public Task<List<LoanInfoViewModel>> onTaskExecute() {
                List<Bill> bills = getRepository().getLoanInfos(Calendar.getInstance());
                // With the currency setting on, totals are grouped by currency. Otherwise one
                // combined set of totals is read.
                if (LoansApplication.getAppComponent().getSettings().isCurrencyVisible())
                    infoList = getRepository().getTotalsByCurrency(Calendar.getInstance());
                else
                    infoList = getRepository().getTotals(Calendar.getInstance());
                List<LoanInfoViewModel> list = new ArrayList<>();
                for (Bill bill : bills)
                    list.add(new LoanInfoViewModel(bill));
                initializeData();
                return Tasks.forResult(list);
            }

            @Override
            public void onSuccessInMainThread(List<LoanInfoViewModel> o) {
                // The rows are posted first, then property ids 0 and 18 are notified.
                loans.postValue(o);
                notifyPropertyChanged(0);
                notifyPropertyChanged(18);
            }
        });
    }

    public void deleteCheckedLoans() {
        // The checked ids are taken here, before leaving delete mode unchecks the rows.
        final List<Long> checkedIds = new ArrayList<>();
        if (loans != null && loans.getValue() != null) {
            for (LoanInfoViewModel loanInfo : loans.getValue()) {
                if (loanInfo.isChecked())
                    checkedIds.add(loanInfo.getId());
            }
        }
        asyncTask(R.string.deleting, new OnAsyncTask<Boolean>() {

            @Override
            public void onErrorInMainThread(Exception e) {
                super.onErrorInMainThread(e);
                // A null exception shows no message beyond what the base handler does.
                if (e == null)
                    return;
                onMessage(e.getLocalizedMessage());
            }

            @Override
            public Task<Boolean> onTaskExecute() {
                List<Task<?>> tasksList = new ArrayList<>();
                for (long id : checkedIds) {
                    tasksList.add(getRepository().deleteLoanAndUpdateTimestamp(id));
                }

                // With nothing checked, the task succeeds with false, so no success message is
                // shown, but the list still reloads.
                if (tasksList.size() == 0)
                    return Tasks.forResult(false);

                final TaskCompletionSource<Boolean> taskCompletionSource = new TaskCompletionSource<>();
                // The result completes with true once every delete task succeeds. If any delete
                // fails, it fails with whenAll's exception, which routes to onErrorInMainThread.
                Tasks.whenAll(tasksList)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                taskCompletionSource.setResult(true);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskCompletionSource.setException(e);
                            }
                        });
                return taskCompletionSource.getTask();
            }

            @Override
            public void onSuccessInMainThread(Boolean aBoolean) {
                if (aBoolean)
                    onMessage(R.string.loans_deleted_successfully);
                // Reloads after success whether or not anything was deleted.
                load();
            }
        });
    }

    /**
     * Null until a load has filled infoList. The other summary getters follow the same rule.
     */
    public String getDebt() {
        if (infoList == null) return null;
        return debt;
    }

    public String getNextPaymentAmountStr() {
        if (infoList == null) return null;
        return nextPaymentAmountStr;
    }

    public String getNextPaymentDate() {
        if (infoList == null) return null;
        return nextPaymentDateStr;
    }

    public String getRepaymentDate() {
        if (infoList == null) return null;
        return repaymentDateStr;
    }

    public LoanSyncManager getRepository() {
        return LoansApplication.getAppComponent().getRepository();
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public boolean isEmptyList() {
        return loans == null || loans.getValue() == null || loans.getValue().size() == 0;
    }

    public boolean isLoansChecked() {
        if (loans == null || loans.getValue() == null) return false;
        for (LoanInfoViewModel loanInfo : loans.getValue()) {
            if (loanInfo.isChecked())
                return true;
        }
        return false;
    }

    /**
     * Posts null first so the list reads as empty while loading, then starts the load. The same
     * LiveData instance is returned on every call.
     */
    public LiveData<List<LoanInfoViewModel>> load() {
        loans.postValue(null);
        loadLoans();
        return loans;
    }

    @Override
    protected void onCleared() {
        getRepository().removeListener(this);
        super.onCleared();
    }


    /**
     * Sync errors are ignored here.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onLoanChanged(long index, Task<Void> task) {
        // Shows the synchronizing message and reloads once the repository task completes, whether
        // it succeeded or failed.
        getAppStateViewModel().setLoadingMessage(R.string.synchronizing);
        // beginTask here is paired with endTask in the completion listener, which runs on both
        // success and failure.
        getAppStateViewModel().beginTask();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> unused) {
                getAppStateViewModel().endTask();
                loadLoans();
            }
        });
    }

    @Override
    public void onLoanRemoved(long index, Task<Void> task) {
        // A removal is handled exactly like a change.
        onLoanChanged(index, task);
    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onSyncStarted() {

    }

    /**
     * onPause and onResume pair the listener removal with its registration, and onCleared also
     * removes it.
     */
    public void onPause() {
        getRepository().removeListener(this);
    }

    public void onResume() {
        getRepository().addListener(this);
    }

    /**
     * Leaving delete mode unchecks every row, and each row notifies its own observers, before
     * property id 15 is notified.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        if (!deleteMode) {
            if (loans != null && loans.getValue() != null)
                for (LoanInfoViewModel item : loans.getValue())
                    item.setChecked(false);
        }
        notifyPropertyChanged(15);
    }

    /**
     * Notifies property id 18 again without reloading.
     */
    public void updateListState() {
        notifyPropertyChanged(18);
    }
}
