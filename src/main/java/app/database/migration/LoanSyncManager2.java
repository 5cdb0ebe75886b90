package app.database.migration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.n_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;

import g6.a_2;
import g6.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import m4.d_2;
import m4.e_2;
import m4.i_2;
import m4.j_2;
import m4.l_2;

import app.bills.BillingCycle;
import app.velderio.ui.ThreadUtils;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.data.cloud.CloudLoan;
import ru.almeto.credit.calculator.lib.data.cloud.CloudLoanBundle;
import ru.almeto.credit.calculator.lib.data.cloud.CloudPayment;

/**
 * Mirrors the signed-in user's cloud loans into local loans through SyncListener, and uploads and
 * deletes loans. pendingSyncs holds the loan ids still being processed. Sync-finished is reported
 * only when it is empty.
 */
public class LoanSyncManager2 implements a_2 {

    private GoogleSignInAccount googleAccount;
    private final Context context;
    private SharedPreferences prefs;
    private com.google.android.gms.auth.api.signin.b_2 signInClient = null;
    private b_2 dbRoot;
    private FirebaseAuth firebaseAuth;
    private final String usersPath = "users";
    private final String loansPath = "loans";
    private final String paymentsPath = "payments";
    private final String mapPath = "map";
    private final String timestampPath = "timestamp";
    private final int pageSize = 100;
    private final String syncTag = "LoanCalculatorSync";
    private SyncListener syncListener = null;

    private UserChangeListener userChangeListener = null;
    /**
     * Key and value are both the loan id; only the presence of a key is ever read.
     */
    private final ConcurrentHashMap<Long, Long> pendingSyncs;
    private final Object pendingLock;
    private boolean listening;
    private final Object listenerLock;

    public LoanSyncManager2(Context context) {
        googleAccount = null;
        pendingSyncs = new ConcurrentHashMap<>();
        pendingLock = new Object();
        listening = false;
        listenerLock = new Object();
        this.context = context;
    }

    // Waits until an earlier sync of the same loan has finished.
    private void addPendingSync(long loanId) {
        // pendingLock stays held for the whole wait, so any other addPendingSync call, for any
        // loan, blocks until this one returns. removePending does not take the lock, which is what
        // lets the wait end.
        synchronized (pendingLock) {
            while (isPending(loanId)) {
                try {
                    // Polls every 100 ms. An interrupt is swallowed and the wait goes on.
                    Thread.sleep(100);
                } catch (InterruptedException exc) {
                }
            }
            Log.d(syncTag, "Sync added: " + loanId);
            pendingSyncs.put(loanId, loanId);
        }
    }

    /**
     * A non-null task.l() is passed to completer.b. Success with a current Firebase user yields
     * null. Any other outcome yields the authorization_failed message id.
     */
    private i_2<Integer> signInWithGoogle() {
        j_2<Integer> completer = new j_2<>();
        // Reads the account through getGoogleAccount, so handleGoogleAccount must store the
        // account before calling this.
        AuthCredential credential = n_2.a(getGoogleAccount().P0(), null);
        getFirebaseAuth().g(credential).c(new d_2<AuthResult>() {
            @Override
            public void onComplete(@NonNull i_2<AuthResult> task) {
                if (task.l() != null) {
                    completer.b(task.l());
                } else if (task.p() && getCurrentUser() != null)
                    completer.c(null);
                else {
                    completer.c(R.string.authorization_failed);
                }
            }
        });
        return completer.a();
    }

    private GoogleSignInAccount getGoogleAccount() {
        if (googleAccount == null) {
            googleAccount = com.google.android.gms.auth.api.signin.a_2.b(context);
        }
        return googleAccount;
    }

    private FirebaseAuth getFirebaseAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        return firebaseAuth;
    }

    final b_2 getDbRoot() {
        if (dbRoot == null) {
            dbRoot = c_2.b().e();
        }
        return dbRoot;
    }

    private i_2<List<CloudPayment>> fetchPayments(final long loanId) {
        final j_2<List<CloudPayment>> completer = new j_2<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Path is users/<userId>/payments/<loan key>, the same node uploadPaymentsPage
                // writes.
                getDbRoot().i(usersPath).i(getUserId()).i(paymentsPath).i(CloudLoan.getKey(loanId)).c(new g6.j_2() {
                    @Override
                    public void a(@NonNull g6.b_2 error) {
                        completer.b(error.g());
                    }

                    @Override
                    public void b(com.google.firebase.database.a_2 dataSnapshot) {
                        ArrayList<CloudPayment> items = dataSnapshot.f(new f_2<ArrayList<CloudPayment>>() {
                        });
                        // A missing or empty list completes with null, not an empty list, and
                        // CloudLoanBundle then receives that null.
                        if (items == null || items.size() == 0)
                            completer.c(null);
                        else
                            completer.c(items);
                    }
                });
            }
        });
        return completer.a();
    }

    private SharedPreferences getPreferences() {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs;
    }

    private com.google.android.gms.auth.api.signin.b_2 getSignInClient() {
        if (signInClient == null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.a_2(GoogleSignInOptions.m)
                    .d(context.getString(R.string.default_web_client_id)).b()
                    .a();
            signInClient = com.google.android.gms.auth.api.signin.a_2.a(context, signInOptions);
        }
        return signInClient;
    }

    private FirebaseUser getCurrentUser() {
        return getFirebaseAuth().d();
    }

    private boolean isSignedIn() {
        // isSyncEnabled depends on this check, which is why getUserId can call a method on
        // getCurrentUser() without a null check.
        return getGoogleAccount() != null && getCurrentUser() != null;
    }

    private boolean isFeatureEnabled() {
        return LoansApplication.getAppComponent().getFeatures().isCloudSyncAvailable();
    }

    private boolean isPending(long loanId) {
        return pendingSyncs.containsKey(loanId);
    }

    private void finishSignIn(j_2<Integer> c, Integer messageId) {
        c.c(messageId);
        notifyUserChanged();
    }

    private static void failSignIn(j_2<Integer> c, Exception e) {
        c.c(R.string.authorization_failed);
        com.google.firebase.crashlytics.a_2.a().d(e);
    }

    private void handleGoogleAccount(j_2<Integer> c, GoogleSignInAccount account) {
        try {
            // Stored first because signInWithGoogle reads it through getGoogleAccount. It is
            // cleared again if that call throws.
            googleAccount = account;
            signInWithGoogle().g(messageId -> finishSignIn(c, messageId)).e(e -> failSignIn(c, e));
        } catch (Exception e) {
            googleAccount = null;
            c.c(R.string.authorization_failed);
            com.google.firebase.crashlytics.a_2.a().d(e);
        }
    }

    private void handleSignInError(j_2<Integer> c, Exception e) {
        // The cached account is dropped before listeners are told of the change.
        googleAccount = null;
        notifyUserChanged();
        c.c(R.string.authorization_failed);
        com.google.firebase.crashlytics.a_2.a().d(e);
    }

    /**
     * A non-null saveTask.l() goes to onError. The pending entry is released either way, so later
     * syncs of this loan are not blocked.
     */
    private void onLoanUploaded(@NonNull CloudLoan cloudLoan, i_2<Void> saveTask) {
        if (saveTask.l() != null)
            syncListener.onError(saveTask.l());
        removePending(cloudLoan.id);
        notifySyncFinishedIfIdle();
    }

    private void applyCloudLoan(@Nullable BillingCycle existingLoan, @NonNull CloudLoanBundle loanBundle, @NonNull CloudLoan cloudLoan) {
        BillingCycle loan = (existingLoan != null) ? existingLoan : new BillingCycle();
        loanBundle.updateLoanView(loan);
        // Set after updateLoanView, so whatever that call leaves, the saved loan always has it
        // false.
        loan.setWeekendAdjusted(false);
        syncListener.saveLocalLoan(loan).c(saveTask -> onLoanUploaded(cloudLoan, saveTask));
    }

    private void onAddedLoanPaymentsLoaded(@NonNull CloudLoan cloudLoan, @Nullable BillingCycle existingLoan, i_2<List<CloudPayment>> loadTask) {
        // When the payments fetch fails, the loan is released from pending and recorded through
        // crashlytics, but it is not applied and onError is not called.
        if (loadTask.l() != null) {
            removePending(cloudLoan.id);
            com.google.firebase.crashlytics.a_2.a().d(loadTask.l());
            notifySyncFinishedIfIdle();
        } else {
            CloudLoanBundle loan = new CloudLoanBundle(cloudLoan, loadTask.m());
            ThreadUtils.runInBackground(() -> applyCloudLoan(existingLoan, loan, cloudLoan));
        }
    }

    private void onLoanAdded(@NonNull CloudLoan cloudLoan) {
        if (syncListener == null) {
            return;
        }
        // May block until an earlier sync of this loan ends, which is why callers run this on a
        // background thread.
        addPendingSync(cloudLoan.id);
        BillingCycle existing = syncListener.getLocalLoan(cloudLoan.id);
        // A local loan whose getBaseId() is not below the cloud timestamp counts as current and is
        // left alone. Equal values also skip.
        if (existing != null && existing.getBaseId() >= cloudLoan.timestamp) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
        } else
            fetchPayments(cloudLoan.id).c(loadTask -> onAddedLoanPaymentsLoaded(cloudLoan, existing, loadTask));
    }

    private void onChangedPaymentsLoaded(@NonNull CloudLoan cloudLoan, @NonNull BillingCycle existingLoan, i_2<List<CloudPayment>> loadTask) {
        // Same failure handling as onAddedLoanPaymentsLoaded: released, recorded, not applied.
        if (loadTask.l() != null) {
            removePending(cloudLoan.id);
            com.google.firebase.crashlytics.a_2.a().d(loadTask.l());
            notifySyncFinishedIfIdle();
        } else {
            CloudLoanBundle loan = new CloudLoanBundle(cloudLoan, loadTask.m());
            ThreadUtils.runInBackground(() -> saveRemoteLoanLocally(loan, existingLoan, cloudLoan));
        }
    }

    private void onLoanChanged(@NonNull CloudLoan cloudLoan) {
        if (syncListener == null) {
            return;
        }
        addPendingSync(cloudLoan.id);
        BillingCycle existing = syncListener.getLocalLoan(cloudLoan.id);
        // Unlike onLoanAdded, a change to a loan with no local copy is ignored rather than
        // created.
        if (existing == null) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
            return;
        }
        if (existing.getBaseId() >= cloudLoan.timestamp) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
        } else
            fetchPayments(cloudLoan.id).c(loadTask -> onChangedPaymentsLoaded(cloudLoan, existing, loadTask));
    }

    /**
     * uploadResult is not inspected. The pending entry is released whatever the outcome.
     */
    private void finishLoanSync(@NonNull CloudLoan cloudLoan, i_2<Void> uploadResult) {
        removePending(cloudLoan.id);
        notifySyncFinishedIfIdle();
    }

    private void saveRemoteLoanLocally(@NonNull CloudLoanBundle cloudLoan, @NonNull BillingCycle existingLoan, @NonNull CloudLoan raw) {
        // existingLoan is modified in place before it is handed to uploadLoan.
        cloudLoan.updateLoanView(existingLoan);
        syncListener.uploadLoan(existingLoan).c(uploadResult -> finishLoanSync(raw, uploadResult));
    }

    private void notifySyncStarted() {
        syncListener.onSyncStarted2();
    }

    /**
     * Called after every finished or skipped item. Only a call that finds nothing pending reports
     * completion, so several sync-started calls can pair with a single finish.
     */
    private void notifySyncFinishedIfIdle() {
        if (pendingSyncs.size() > 0) {
            return;
        }
        syncListener.onSyncFinished2();
    }

    private void notifyUserChanged() {
        if (userChangeListener != null)
            userChangeListener.onUserChanged();
    }

    private void removePending(long loanId) {
        Log.d(syncTag, "Sync removed: " + loanId);
        pendingSyncs.remove(loanId);
    }

    private i_2<Void> uploadLoan(CloudLoanBundle cloudLoan) {
        final j_2<Void> completer = new j_2<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDbRoot().i(usersPath).i(getUserId()).i(loansPath).i(cloudLoan.getLoan().getKey()).m(cloudLoan.getLoan()).c(new d_2<Void>() {
                    @Override
                    public void onComplete(@NonNull i_2<Void> task) {
                        if (task.l() != null) completer.b(task.l());
                        else completer.c(null);
                    }
                });
            }
        });
        return completer.a();
    }

    private i_2<Void> uploadPayments(CloudLoanBundle cloudLoan) {
        return uploadPaymentsPage(cloudLoan, 0);
    }

    /**
     * Payments are stored under keys equal to their list index. The next page is chained only
     * after the current write succeeds, so pages land in order. A failure on any page fails the
     * whole upload, and later pages are not written.
     */
    final i_2<Void> uploadPaymentsPage(CloudLoanBundle cloudLoan, int paymentStartIndex) {
        // With no payments nothing is written, so payments already stored for this loan stay as
        // they are.
        if (cloudLoan.getPaymentList() == null || cloudLoan.getPaymentList().size() == 0)
            return l_2.f(null);
        final j_2<Void> completer = new j_2<>();
        Map<String, CloudPayment> values = new HashMap<>();
        int paymentEndIndex = paymentStartIndex + pageSize;
        final boolean lastPage;
        if (paymentEndIndex >= cloudLoan.getPaymentList().size() - paymentStartIndex) {
            paymentEndIndex = cloudLoan.getPaymentList().size();
            lastPage = true;
        } else
            lastPage = false;
        for (int i = paymentStartIndex; i < paymentEndIndex; i++) {
            values.put(String.valueOf(i), cloudLoan.getPaymentList().get(i));
        }
        final boolean isFirstPage = paymentStartIndex == 0;
        // Final copy needed because paymentEndIndex is reassigned and cannot be captured by the
        // inner class.
        final int pageEndIndex = paymentEndIndex;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                b_2 paymentRef = getDbRoot().i(usersPath).i(getUserId()).i(paymentsPath).i(cloudLoan.getLoan().getKey());
                // The first page replaces the stored payments, later pages are merged into them.
                i_2<Void> writeTask;
                if (isFirstPage) writeTask = paymentRef.m(values);
                else
                    writeTask = paymentRef.o(values);
                writeTask.c(new d_2<Void>() {
                    @Override
                    public void onComplete(@NonNull i_2<Void> paymentTask) {
                        if (paymentTask.l() != null) completer.b(paymentTask.l());
                        else {
                            if (lastPage) completer.c(null);
                            else {
                                uploadPaymentsPage(cloudLoan, pageEndIndex).c(new d_2<Void>() {
                                    @Override
                                    public void onComplete(@NonNull i_2<Void> pageTask) {
                                        if (pageTask.l() != null) completer.b(pageTask.l());
                                        else completer.c(null);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        return completer.a();
    }

    private void signOutLocally() {
        // Must run while the sync switch is still on. stopListening builds its path from
        // getUserId(), which returns null once isSyncEnabled() is false. It would then not address
        // the node the listener was added to.
        stopListening();
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(context.getString(R.string.syncSwitchKey), false);
        editor.apply();
    }

    public i_2<Integer> handleSignInResult(int requestCode, @Nullable Intent intentData) {
        // 9091 is the request code startSignIn uses.
        if (requestCode != 9091)
            return l_2.d();
        final j_2<Integer> c = new j_2<>();
        com.google.android.gms.auth.api.signin.a_2.c(intentData)
                .g(account -> handleGoogleAccount(c, account))
                .e(e -> handleSignInError(c, e));
        return c.a();
    }

    i_2<Void> deleteCloudLoan(long loanId) {
        // With sync disabled the cloud is not touched at all.
        if (!isSyncEnabled())
            return l_2.d();
        final j_2<Void> completer = new j_2<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDbRoot().i(usersPath).i(getUserId()).i(loansPath).i(CloudLoan.getKey(loanId)).l().c(new d_2<Void>() {
                    @Override
                    public void onComplete(@NonNull i_2<Void> task) {
                        if (task.l() != null) completer.b(task.l());
                        else completer.c(null);
                    }
                });
            }
        });
        return completer.a();
    }

    public String getAccountId() {
        if (isSyncEnabled() && getGoogleAccount() != null)
            return getGoogleAccount().L0();
        else return null;
    }

    public String getUserId() {
        // isSyncEnabled() already requires a current Firebase user, so this call has one.
        if (isSyncEnabled() && getGoogleAccount() != null)
            return getCurrentUser().N0();
        else return null;
    }

    i_2<LongSparseArray<Long>> fetchLoanIdMap() {
        final j_2<LongSparseArray<Long>> completer = new j_2<>();
        getDbRoot().i(usersPath).i(getUserId()).i(mapPath).i(loansPath).c(new g6.j_2() {
            @Override
            public void a(@NonNull g6.b_2 error) {
                completer.b(error.g());
            }

            @Override
            public void b(com.google.firebase.database.a_2 dataSnapshot) {
                LongSparseArray<Long> items = new LongSparseArray<>();
                for (com.google.firebase.database.a_2 snapshot : dataSnapshot.b()) {
                    long id = CloudLoan.getId(snapshot.c());
                    Long key = snapshot.g(Long.class);
                    // Entries whose value reads as null are skipped.
                    if (key == null) continue;
                    items.put(id, key);
                }
                completer.c(items);
            }
        });
        return completer.a();
    }

    public i_2<Long> fetchTimestamp() {
        if (!isSyncEnabled())
            return l_2.d();
        final j_2<Long> completer = new j_2<>();
        getDbRoot().i(usersPath).i(getUserId()).i(timestampPath).c(new g6.j_2() {
            @Override
            public void a(@NonNull g6.b_2 error) {
                completer.b(error.g());
            }

            @Override
            public void b(com.google.firebase.database.a_2 dataSnapshot) {
                Long timestamp = (Long) dataSnapshot.e();
                // A missing value yields -1. The cast fails for a stored value that is not a Long.
                if (timestamp == null)
                    completer.c(-1L);
                else
                    completer.c(timestamp);
            }
        });
        return completer.a();
    }

    public boolean isSyncEnabled() {
        // The feature flag, signed-in state and the user's switch (default off) must all hold.
        return isFeatureEnabled() && isSignedIn() && getPreferences().getBoolean(context.getString(R.string.syncSwitchKey), false);
    }

    @Override
    public void a(@NonNull g6.b_2 error) {
        if (syncListener == null) {
            return;
        }
        // Clearing first lets the finish callback fire, and it ends any addPendingSync wait still
        // polling.
        pendingSyncs.clear();
        notifySyncFinishedIfIdle();
        syncListener.onError(error.g());
    }

    @Override
    public void b(com.google.firebase.database.a_2 snapshot, String previousChildName) {
        if (syncListener == null) {
            return;
        }
        // Sync-started is reported before parsing, so the null case below must still try to report
        // finish.
        notifySyncStarted();
        CloudLoan cloudLoan = snapshot.g(CloudLoan.class);
        if (cloudLoan == null) {
            com.google.firebase.crashlytics.a_2.a().d(new Exception("Received empty snapshot for changed loan"));
            notifySyncFinishedIfIdle();
            return;
        }
        // Moved off the callback thread because addPendingSync may block.
        ThreadUtils.runInBackground(() -> onLoanChanged(cloudLoan));
    }

    @Override
    public void c(com.google.firebase.database.a_2 snapshot, String previousChildName) {
        if (syncListener == null) {
            return;
        }
        notifySyncStarted();
        CloudLoan cloudLoan = snapshot.g(CloudLoan.class);
        if (cloudLoan == null) {
            com.google.firebase.crashlytics.a_2.a().d(new Exception("Received empty snapshot for added loan"));
            notifySyncFinishedIfIdle();
            return;
        }
        ThreadUtils.runInBackground(() -> onLoanAdded(cloudLoan));
    }

    @Override
    public void d(com.google.firebase.database.a_2 snapshot, String previousChildName) {
        // A moved loan is handled like a changed one.
        b(snapshot, previousChildName);
    }

    @Override
    public void e(com.google.firebase.database.a_2 snapshot) {
        if (syncListener == null) {
            return;
        }
        notifySyncStarted();
        long loanId = CloudLoan.getId(snapshot.c());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // syncListener may have been cleared between the event and this background run.
                if (syncListener == null)
                    return;
                addPendingSync(loanId);
                syncListener.deleteRemoteLoan(loanId).c(task -> onRemoved(loanId, task));
            }

            private void onRemoved(long loanId, i_2<Void> task) {
                removePending(loanId);
                notifySyncFinishedIfIdle();
            }
        });
    }

    public void startListening() {
        if (!isSyncEnabled()) return;
        synchronized (listenerLock) {
            getDbRoot().i(usersPath).i(getUserId()).i(loansPath).a(this);
            // Lets stopListening tell whether there is a listener to detach.
            listening = true;
        }
    }

    public i_2<Void> saveLoan(@NonNull BillingCycle loan) {
        if (!isSyncEnabled())
            return l_2.d();
        final j_2<Void> completer = new j_2<>();
        final CloudLoanBundle cloudLoan = new CloudLoanBundle(loan);
        // Payments are written before the loan record. A device listening on the loans node
        // fetches payments as soon as the loan appears, so they must already be stored.
        uploadPayments(cloudLoan).c(new d_2<Void>() {
            @Override
            public void onComplete(@NonNull i_2<Void> task) {
                if (task.l() != null) completer.b(task.l());
                else uploadLoan(cloudLoan).c(new d_2<Void>() {
                    @Override
                    public void onComplete(@NonNull i_2<Void> task) {
                        if (task.l() != null) completer.b(task.l());
                        else completer.c(null);
                    }
                });
            }
        });
        return completer.a();
    }


    void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    public void setUserChangeListener(UserChangeListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    public void startSignIn(@NonNull Fragment fragment) {
        if (!isFeatureEnabled())
            return;
        fragment.startActivityForResult(getSignInClient().r(), 9091);
    }

    public i_2<Void> signOut() {
        j_2<Void> completer = new j_2<>();
        // Stops listening and clears the switch before the Google sign-out starts.
        signOutLocally();
        LoansApplication.getAppComponent().getCloudSync().startListening();
        i_2<Void> task = getSignInClient().t();
        // Cleared at once, not when the sign-out completes.
        googleAccount = null;
        // Listeners are notified on success and on failure alike.
        task.g(new m4.f_2<Void>() {
            @Override
            public void onSuccess(Void ignored) {
                completer.c(null);
                notifyUserChanged();
            }
        }).e(new e_2() {
            @Override
            public void onFailure(Exception e) {
                completer.b(e);
                notifyUserChanged();
            }
        });
        return completer.a();
    }

    public void stopListening() {
        synchronized (listenerLock) {
            if (!listening)
                return;
            getDbRoot().i(usersPath).i(getUserId()).i(loansPath).f(this);
            listening = false;
        }
    }

    public i_2<Void> disconnect() {
        // Without a full sign-in, only the local state is reset and the result completes at once.
        if (isSignedIn())
            return signOut();
        else {
            signOutLocally();
            return l_2.f(null);
        }
    }

    public interface SyncListener {
        i_2<Void> uploadLoan(BillingCycle loan);

        i_2<Void> deleteRemoteLoan(long loan);

        BillingCycle getLocalLoan(long loanId);

        void onSyncStarted2();

        void onSyncFinished2();

        i_2<Void> saveLocalLoan(BillingCycle loan);

        void onError(Exception e);
    }

    public interface UserChangeListener {
        void onUserChanged();
    }

}
