/*
 * Keeps a local loan database in step with a remote sync service, and exposes the local queries
 * and the asynchronous saves and deletes that callers use. Write methods run their database work
 * on a background thread through ThreadUtils and return a Task from a TaskCompletionSource, which
 * finishes when the local step ends. A sync compares the remote timestamp with a stored local one,
 * then downloads a remote id-to-timestamp map and deletes, pushes or re-pushes local loans before
 * storing the new remote timestamp. Two SharedPreferences values are shared across these paths:
 * the last known timestamp and the moment sync was switched off. Registered SyncListeners receive
 * loan change, removal, sync and error events.
 */
package app.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.LongSparseArray;

import app.bills.Bill;
import app.bills.BillingCycle;
import app.bills.Installment;
import app.bills.Interval;
import app.bills.Transaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.data.LoansDatabase;

import app.velderio.ui.ThreadUtils;

/**
 * Registers itself as the service's listener in the constructor, so the service's callbacks for
 * sync start, finish, errors and remote loan changes arrive here and are passed on to every
 * registered listener.
 */
public class LoanSyncManager implements LoanSyncService.SyncListener {
    private LoansDatabase database;
    private List<SyncListener> listeners = new ArrayList<>();
    private Context context;
    /**
     * Preference keys shared by the read and write helpers below; the sync-off entry defaults to
     * Long.MAX_VALUE when absent.
     */
    private final String timestampKey = "Timestamp", syncOffTimestampKey = "SyncOffTimestamp";
    private LoanSyncService syncService;
    /**
     * Task of the sync currently running, or null; it is read and written only under lock so that
     * overlapping syncIfEnabled calls share one run.
     */
    private Task<Void> pendingSync = null;
    private final Object lock = new Object();

    public LoanSyncManager(Context context, LoansDatabase database, LoanSyncService syncService) {
        this.database = database;
        this.syncService = syncService;
        syncService.setSyncListener(this);
        this.context = context;
    }

    /**
     * Long.MAX_VALUE means no sync-off moment has been marked, or it was reset by
     * resetSyncOffTimestamp.
     */
    private long getSyncOffTimestamp() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(syncOffTimestampKey, Long.MAX_VALUE);
    }

    /**
     * Returns 0 when nothing has been stored yet, so the first sync goes on to the id comparison
     * unless the remote timestamp is also 0.
     */
    private long getTimestamp() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(timestampKey, 0);
    }

    public LoansDatabase getDatabase() {
        return database;
    }

    /**
     * Read methods call the DAOs directly on the caller's thread, unlike the write methods, which
     * move their work to a background thread.
     */
    public BillingCycle getDraft() {
        return database.getLoanDao().getDraft();
    }

    public List<Bill> getLoanInfos(Calendar from) {
        return database.getLoanDao().listLoanInfos(from);
    }

    public List<Transaction> getNextPayments(Calendar from) {
        return database.getPaymentDao().listPayments(from);
    }

    public List<Installment> getTotals(Calendar from) {
        return database.getLoanDao().listTotals(from);
    }

    public List<Installment> getTotalsByCurrency(Calendar from) {
        return database.getLoanDao().listTotalsByCurrency(from);
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns at once; the task fails with whatever the DAO throws while saving.
     */
    public Task<Void> saveDraftAsync(final BillingCycle loan) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(() -> saveDraft(loan, completer));
        return completer.getTask();
    }

    private void saveDraft(BillingCycle loan, TaskCompletionSource<Void> completer) {
        try {
            database.getHistoryDao().saveDraft(loan);
            completer.setResult(null);
        } catch (Exception e) {
            completer.setException(e);
        }
    }

    public Task<Void> deleteDraftAsync() {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(() -> {
            try {
                database.getHistoryDao().deleteDrafts();
                completer.setResult(null);
            } catch (Exception e) {
                completer.setException(e);
            }
        });
        return completer.getTask();
    }

    public Task<Void> saveLoanAsync(final BillingCycle loan) {
        // A null loan gives an already completed task, and no timestamp is touched.
        if (loan == null) return Tasks.forResult(null);

        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        // The loan's timestamp is refreshed and stored as the global timestamp on the calling
        // thread, before the background save runs, so the stored value advances even if that save
        // later fails.
        loan.getSettings().touchTimestamp();
        saveTimestamp(loan.getSettings().getTimestamp());
        ThreadUtils.runInBackground(() -> updateLoanAndSync(loan, completer));
        return completer.getTask();
    }

    private void updateLoanAndSync(BillingCycle loan, TaskCompletionSource<Void> completer) {
        try {
            database.getHistoryDao().saveLoan(loan);

            // With sync off, the task completes once the local save succeeds.
            if (!syncService.isSyncEnabled()) {
                completer.setResult(null);
                return;
            }

            syncService.saveLoan(loan)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LoanSyncManager.this.onError(e);
                        }
                    });

            // Completes right after the remote save is started, without waiting for it; a remote
            // failure reaches listeners only through onError.
            completer.setResult(null);
        } catch (Exception e) {
            completer.setException(e);
        }
    }


    @Override
    public void onSyncStarted() {
        for (SyncListener listener : listeners) {
            listener.onSyncStarted();
        }
    }

    @Override
    public void onSyncFinished() {
        for (SyncListener listener : listeners) {
            listener.onSyncFinished();
        }
    }

    public void markPaymentNotified(long paymentId, long loanId) {
        database.getPaymentDao().markPaymentNotified(paymentId, loanId);
    }

    @Override
    public Task<Void> updateLocalLoan(BillingCycle loan) {
        // Listeners are notified on the calling thread immediately and receive the task that
        // finishes when the background save ends, so they can wait on it.
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(() -> persistLoan(loan, completer));
        notifyLoanChanged(loan.getId(), completer.getTask());
        return completer.getTask();
    }

    private void persistLoan(BillingCycle loan, TaskCompletionSource<Void> completer) {
        try {
            getDatabase().getHistoryDao().saveLoan(loan);
            completer.setResult(null);
        } catch (Exception e) {
            completer.setException(e);
        }
    }

    @Override
    public Task<Void> deleteRemoteLoan(long loanId) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            private void notifyRemoved(long loanId, TaskCompletionSource<Void> completer) {
                notifyLoanRemoved(loanId, completer.getTask());
            }
            @Override
            public void run() {
                try {
                    // A loan that is not stored locally ends successfully without notifying
                    // anyone.
                    if (!getDatabase().getHistoryDao().loanExists(loanId)) {
                        completer.setResult(null);
                        return;
                    }
                    // The notification is posted to the UI thread and may run before or after the
                    // delete below; listeners get the task that completes once the delete is done.
                    ThreadUtils.runOnUiThread(() -> {
                        notifyRemoved(loanId, completer);
                    });
                    getDatabase().getHistoryDao().deleteLoan(loanId);
                    completer.setResult(null);
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        });
        return completer.getTask();
    }

    private void notifyLoanChanged(long loanId, Task<Void> operation) {
        for (SyncListener listener : listeners) {
            listener.onLoanChanged(loanId, operation);
        }
    }

    private void notifyLoanRemoved(long loanId, Task<Void> operation) {
        for (SyncListener listener : listeners) {
            listener.onLoanRemoved(loanId, operation);
        }
    }

    @Override
    public BillingCycle getLocalLoan(long id) {
        return database.getLoanDao().getLoan(id);
    }

    public Task<Void> syncIfEnabled() {
        // Both checks return a cancelled task rather than a failed one.
        if (!syncService.isSyncEnabled()) return Tasks.forCanceled();
        if (LoansApplication.isOffline()) return Tasks.forCanceled();

        synchronized (lock) {
            // Only the first caller starts a run; later callers get the same task until it
            // completes and clearPendingSync sets the field back to null.
            if (pendingSync == null) {
                final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
                pendingSync = completer.getTask();
                // The clearing listener is attached before the background work starts, so it is in
                // place whatever the timing of completion.
                pendingSync.addOnCompleteListener(task -> clearPendingSync(task));
                ThreadUtils.runInBackground(() -> syncLoans(completer));
            }

            return pendingSync;
        }
    }

    private void syncLoans(TaskCompletionSource<Void> completer) {
        // The local summaries are read once on the background thread, before the remote fetch, and
        // that snapshot is what the later comparison uses.
        final List<Interval> localLoans = database.getLoanDao().listLoanSummaries();

        syncService.fetchTimestamp()
                .addOnSuccessListener(remoteTimestamp -> fetchChangesIfNewer(completer, localLoans, remoteTimestamp))
                .addOnFailureListener(completer::setException);
    }

    private void fetchChangesIfNewer(TaskCompletionSource<Void> completer, List<Interval> localLoans, Long remoteTimestamp) {
        final long localTimestamp = getTimestamp();
        long syncOffTimestamp = getSyncOffTimestamp();
        // Reset before the comparison, so a marked sync-off moment applies to only one pass, even
        // when the timestamps turn out equal.
        resetSyncOffTimestamp();

        // The Long unboxes, so the values compare numerically; equal values, such as 5000 and
        // 5000, end the sync with success and no further calls.
        if (remoteTimestamp == localTimestamp) {
            completer.setResult(null);
            return;
        }

        // Download all loan ids to determine what is changed/missing
        syncService.fetchLoanIdMap()
                .addOnCompleteListener(remoteTimestampMap -> fetchChanges(completer, localLoans, syncOffTimestamp, remoteTimestampMap));
    }

    private void fetchChanges(TaskCompletionSource<Void> completer,
                              List<Interval> localLoans,
                              long syncOffTimestamp,
                              Task<LongSparseArray<Long>> remoteTimestampMap) {
        if (remoteTimestampMap.getException() != null) {
            completer.setException(remoteTimestampMap.getException());
            return;
        }

        // A null map ends the sync successfully, with no local changes and no timestamp update.
        if (remoteTimestampMap.getResult() == null)
        {
            completer.setResult(null);
            return;
        }

        List<Long> deletedLoanIds = new ArrayList<>();
        List<Long> missingLoanIds = new ArrayList<>();
        List<Long> changedLoanIds = new ArrayList<>();

        List<Long> remoteLoanIds = new ArrayList<>();
        // The remote keys are copied into a list so that contains below can test each local id;
        // each test is a linear search.
        for (int i = 0; i < remoteTimestampMap.getResult().size(); i++) {
            remoteLoanIds.add(remoteTimestampMap.getResult().keyAt(i));
        }

        for (Interval localLoan : localLoans) {

            // Local loan not found on remote: newer than the sync-off moment means not yet pushed, otherwise removed remotely
            if (!remoteLoanIds.contains(localLoan.getId())) {
                // With the default sync-off value of Long.MAX_VALUE no id is greater, so every
                // local loan missing remotely is deleted; with a marked value of 2000, id 2500 is
                // pushed and id 1500 is deleted.
                if (localLoan.getId() > syncOffTimestamp) {
                    missingLoanIds.add(localLoan.getId());
                } else {
                    deletedLoanIds.add(localLoan.getId());
                }
                continue;
            }

            // The map value is the remote timestamp for this id, and getTimestamp() is compared
            // against it as the local modification time. A strictly newer local copy is pushed:
            // remote 1000 and local 1500 pushes, while equal values leave the loan alone.
            long remoteTimestamp = remoteTimestampMap.getResult().get(localLoan.getId());
            if (remoteTimestamp < localLoan.getTimestamp()) {
                changedLoanIds.add(localLoan.getId());
            }
        }

        // Every operation is started here at once rather than in sequence, because deleteLocalLoan
        // and pushLoanById each begin background work as soon as they are called.
        List<Task<?>> tasks = new ArrayList<>();
        for (long deletedLoanId : deletedLoanIds) {
            tasks.add(deleteLocalLoan(deletedLoanId));
        }
        for (long missingLoanId : missingLoanIds) {
            tasks.add(pushLoanById(missingLoanId));
        }
        for (long changedLoanId : changedLoanIds) {
            tasks.add(pushLoanById(changedLoanId));
        }
        // whenAll fails if any task fails, and an empty list completes at once, so a pass with
        // nothing to do still goes on to refetch the timestamp.
        Tasks.whenAll(tasks).addOnCompleteListener(operation -> fetchTimestamp(completer, operation));
    }

    private void fetchTimestamp(TaskCompletionSource<Void> completer, Task<Void> operation) {
        if (operation.getException() != null) {
            completer.setException(operation.getException());
            return;
        }
        // The remote timestamp is fetched again because the pushes above may have moved it;
        // storing the fresh value lets the next sync see equal timestamps.
        syncService.fetchTimestamp().addOnCompleteListener(task -> saveTimestampFromResult(completer, task));
    }

    private void saveTimestampFromResult(TaskCompletionSource<Void> completer, Task<Long> task) {
        // A cancelled fetch or a null result ends the sync successfully without storing anything;
        // only an exception fails it.
        if (task.isCanceled() || task.getException() != null || task.getResult() == null) {
            if (task.getException() != null) completer.setException(task.getException());
            else completer.setResult(null);
            return;
        }
        saveTimestamp(task.getResult());
        completer.setResult(null);
    }

    /**
     * The outcome is ignored: success, failure and cancellation all clear the field, so the next
     * syncIfEnabled call starts a new run.
     */
    private void clearPendingSync(Task<Void> task) {
        synchronized (lock) {
            pendingSync = null;
        }
    }

    private Task<Void> pushLoanById(long id) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(() -> pushLoan(id, completer));
        return completer.getTask();
    }

    /**
     * Maps the remote save's outcome onto the caller's completer, with its exception on failure
     * and a null result otherwise.
     */
    private static void completeWith(TaskCompletionSource<Void> completer, Task<Void> task) {
        if (task.getException() != null) {
            completer.setException(task.getException());
            return;
        }
        completer.setResult(null);
    }

    private void pushLoan(long id, TaskCompletionSource<Void> completer) {
        try {
            // The loan is read on the background thread; a DAO exception fails the push task
            // through the catch below.
            final BillingCycle loan = getDatabase().getLoanDao().getLoan(id);
            syncService.saveLoan(loan).addOnCompleteListener(task -> completeWith(completer, task));
        } catch (Exception e) {
            completer.setException(e);
        }
    }

    private Task<Void> deleteLocalLoan(long id) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(() -> removeLoanLocally(id, completer));
        // Listeners are told before the background delete has finished and get its task so they
        // can wait for it.
        notifyLoanRemoved(id, completer.getTask());
        return completer.getTask();
    }

    private void removeLoanLocally(long id, TaskCompletionSource<Void> completer) {
        try {
            getDatabase().getHistoryDao().deleteLoan(id);
            completer.setResult(null);
        } catch (Exception e) {
            completer.setException(e);
        }
    }

    /**
     * Puts back the default, so the next sync treats every local loan missing remotely as deleted.
     */
    public void resetSyncOffTimestamp() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(syncOffTimestampKey, Long.MAX_VALUE);
        editor.apply();
    }

    private void saveTimestamp(long timestamp) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(timestampKey, timestamp);
        editor.apply();
    }

    public void markSyncOff() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // Stores the current wall-clock time in milliseconds, which the next sync compares against
        // local ids whose remote copy is missing.
        editor.putLong(syncOffTimestampKey, Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    @Override
    public void onError(Exception e) {
        for (SyncListener listener: listeners) {
            listener.onError(e);
        }
    }


    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs only deleteDrafts, the same call that deleteDraftAsync makes, and finishes with that
     * call's result or exception.
     */
    public Task<Void> clearDatabase() {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getHistoryDao().deleteDrafts();
                    completer.setResult(null);
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        });
        return completer.getTask();
    }


    public interface SyncListener {
        /**
         * Notify of changed loan
         * @param operation Persistent operation to complete
         */
        void onLoanChanged(long id, Task<Void> operation);

        /**
         * Receives the id and the still-running local deletion task, which completes with the
         * delete's result.
         */
        void onLoanRemoved(long id, Task<Void> operation);

        void onSyncStarted();

        void onSyncFinished();

        void onError(Exception e);
    }

    public Task<Void> deleteLoanAndUpdateTimestamp(long key) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local delete runs first; if it throws, the timestamp is not changed and
                    // no cloud delete is attempted.
                    database.getHistoryDao().deleteLoan(key);

                    final Calendar date = Calendar.getInstance();
                    // The stored timestamp is set to now, so it differs from the remote one until
                    // the value fetched below replaces it.
                    saveTimestamp(date.getTimeInMillis());

                    if (syncService.isSyncEnabled()) {
                        syncService.deleteCloudLoan(key)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        LoanSyncManager.this.onError(e);
                                    }
                                })
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // When offline after the cloud delete, the local "now"
                                        // timestamp stays in place and the next sync will compare
                                        // ids.
                                        if (LoansApplication.isOffline()) return;

                                        syncService.fetchTimestamp().addOnSuccessListener(new OnSuccessListener<Long>() {
                                            @Override
                                            public void onSuccess(Long remoteTimestamp) {
                                                // Storing the remote value after the cloud delete
                                                // lets the next sync see equal timestamps, if
                                                // nothing else has changed meanwhile.
                                                saveTimestamp(remoteTimestamp);
                                            }
                                        });
                                    }
                                });
                    }

                    // Completes once the local delete and timestamp write are done, without
                    // waiting for the cloud delete or the timestamp refetch.
                    completer.setResult(null);
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        });
        return completer.getTask();
    }

    /**
     * Same path as updateLocalLoan, including the onLoanChanged notification.
     */
    @Override
    public Task<Void> saveLocalLoan(BillingCycle loan) {
        return updateLocalLoan(loan);
    }

    public LoanSyncService getSyncService() {
        return syncService;
    }



}
