/*
 * Keeps the device's loans and the signed-in user's Firebase Realtime Database copy in step, and
 * handles Google and Firebase sign-in. Data lives under users/uid, with loans, payments keyed by
 * loan, a map/loans index and a timestamp. Once listening, each added, changed or removed loan
 * event moves to a background thread. There the loan id is marked pending and the cloud timestamp
 * is compared with the local copy through SyncListener. Payments are then fetched and the result
 * saved locally. When no ids remain pending, onSyncFinished is reported. Uploads go the other way:
 * saveLoan writes payments page by page, then the loan record.
 */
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.bills.BillingCycle;
import app.velderio.ui.ThreadUtils;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.data.cloud.CloudLoan;
import ru.almeto.credit.calculator.lib.data.cloud.CloudLoanBundle;
import ru.almeto.credit.calculator.lib.data.cloud.CloudPayment;

public class LoanSyncService implements ChildEventListener {

    /**
     * Filled lazily from the last signed-in Google account and cleared on sign-out and sign-in
     * errors, so the next read asks GoogleSignIn again.
     */
    private GoogleSignInAccount googleAccount;
    private final Context context;
    private SharedPreferences prefs;
    /**
     * Built lazily by getSignInClient; the same client is used to start sign-in and to sign out.
     */
    private GoogleSignInClient signInClient = null;
    private DatabaseReference dbRoot;
    private FirebaseAuth firebaseAuth;
    /**
     * Path segments below users/uid: loans/key holds loan records, payments/key holds each loan's
     * payments, map/loans holds an id index, and timestamp holds one value.
     */
    private final String usersPath = "users";
    private final String loansPath = "loans";
    private final String paymentsPath = "payments";
    private final String mapPath = "map";
    private final String timestampPath = "timestamp";
    /**
     * Number of payments written per database call in uploadPaymentsPage.
     */
    private final int pageSize = 100;
    private final String syncTag = "LoanCalculatorSync";
    /**
     * While null, all child events are ignored, so setSyncListener must be called before cloud
     * changes are applied.
     */
    private SyncListener syncListener = null;

    private UserChangeListener userChangeListener = null;
    /**
     * Used as a set of loan ids with a sync in flight; key and value are the same id. When it is
     * empty, the sync is reported as finished.
     */
    private final ConcurrentHashMap<Long, Long> pendingSyncs;
    private final Object pendingLock;
    /**
     * Guarded by listenerLock; lets stopListening return without touching the database when no
     * listener was attached.
     */
    private boolean listening;
    private final Object listenerLock;

    public LoanSyncService(Context context) {
        googleAccount = null;
        pendingSyncs = new ConcurrentHashMap<>();
        pendingLock = new Object();
        listening = false;
        listenerLock = new Object();
        this.context = context;
    }

    // Waits until an earlier sync of the same loan has finished.
    private void addPendingSync(long loanId) {
        // Only one caller at a time can wait and insert, so two events for the same loan cannot
        // both pass the check. removePending does not take this lock, which lets a waiting
        // caller's loop end.
        synchronized (pendingLock) {
            // Polls every 100 ms until the earlier sync of this id calls removePending.
            while (isPending(loanId)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException exc) {
                }
            }
            Log.d(syncTag, "Sync added: " + loanId);
            pendingSyncs.put(loanId, loanId);
        }
    }

    /**
     * A non-null task.getException() is passed to completer.setException. Success with a current Firebase user yields
     * null. Any other outcome yields the authorization_failed message id.
     */
    private Task<Integer> signInWithGoogle() {
        TaskCompletionSource<Integer> completer = new TaskCompletionSource<>();
        // getGoogleAccount must be non-null here; handleGoogleAccount stores the account first and
        // catches any exception thrown from this line.
        AuthCredential credential = GoogleAuthProvider.getCredential(getGoogleAccount().getIdToken(), null);
        getFirebaseAuth().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.getException() != null) {
                    completer.setException(task.getException());
                } else if (task.isSuccessful() && getCurrentUser() != null)
                    completer.setResult(null);
                else {
                    completer.setResult(R.string.authorization_failed);
                }
            }
        });
        return completer.getTask();
    }

    /**
     * Returns null when no Google account is signed in; null is not cached, so later calls try
     * again.
     */
    private GoogleSignInAccount getGoogleAccount() {
        if (googleAccount == null) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(context);
        }
        return googleAccount;
    }

    private FirebaseAuth getFirebaseAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        return firebaseAuth;
    }

    final DatabaseReference getDbRoot() {
        if (dbRoot == null) {
            dbRoot = FirebaseDatabase.getInstance().getReference();
        }
        return dbRoot;
    }

    /**
     * Reads the loan's payments once on a background thread. A missing or empty list resolves to
     * null, not to an empty list, and that null goes on into CloudLoanBundle.
     */
    private Task<List<CloudPayment>> fetchPayments(final long loanId) {
        final TaskCompletionSource<List<CloudPayment>> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDbRoot().child(usersPath).child(getUserId()).child(paymentsPath).child(CloudLoan.getKey(loanId)).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        completer.setException(error.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // uploadPaymentsPage writes payments as children keyed by index, and they
                        // are read back here as a list.
                        ArrayList<CloudPayment> items = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<CloudPayment>>() {
                        });
                        if (items == null || items.size() == 0)
                            completer.setResult(null);
                        else
                            completer.setResult(items);
                    }
                });
            }
        });
        return completer.getTask();
    }

    private SharedPreferences getPreferences() {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs;
    }

    private GoogleSignInClient getSignInClient() {
        if (signInClient == null) {
            // The ID token is requested because signInWithGoogle builds the Firebase credential
            // from it.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail()
                    .build();
            signInClient = GoogleSignIn.getClient(context, signInOptions);
        }
        return signInClient;
    }

    private FirebaseUser getCurrentUser() {
        return getFirebaseAuth().getCurrentUser();
    }

    private boolean isSignedIn() {
        // Both steps of sign-in count: a Google account alone, without a Firebase user, is treated
        // as signed out.
        return getGoogleAccount() != null && getCurrentUser() != null;
    }

    private boolean isFeatureEnabled() {
        return LoansApplication.getAppComponent().getAdGate().isCloudSyncAvailable();
    }

    private boolean isPending(long loanId) {
        return pendingSyncs.containsKey(loanId);
    }

    /**
     * On success messageId is null, on an unsuccessful Firebase result it is authorization_failed;
     * listeners hear of the change either way.
     */
    private void finishSignIn(TaskCompletionSource<Integer> c, Integer messageId) {
        c.setResult(messageId);
        notifyUserChanged();
    }

    /**
     * A Firebase error is turned into the authorization_failed result rather than an exception, so
     * the caller's task still succeeds.
     */
    private static void failSignIn(TaskCompletionSource<Integer> c, Exception e) {
        c.setResult(R.string.authorization_failed);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * The account is stored before signInWithGoogle because that method reads it. It is cleared
     * again if starting the sign-in throws.
     */
    private void handleGoogleAccount(TaskCompletionSource<Integer> c, GoogleSignInAccount account) {
        try {
            googleAccount = account;
            signInWithGoogle().addOnSuccessListener(messageId -> finishSignIn(c, messageId)).addOnFailureListener(e -> failSignIn(c, e));
        } catch (Exception e) {
            googleAccount = null;
            c.setResult(R.string.authorization_failed);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A failed Google sign-in clears the cached account and notifies listeners before it reports
     * authorization_failed.
     */
    private void handleSignInError(TaskCompletionSource<Integer> c, Exception e) {
        googleAccount = null;
        notifyUserChanged();
        c.setResult(R.string.authorization_failed);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * A non-null saveTask.getException() goes to onError. The pending entry is released either way, so later
     * syncs of this loan are not blocked.
     */
    private void onLoanSavedLocally(@NonNull CloudLoan cloudLoan, Task<Void> saveTask) {
        if (saveTask.getException() != null)
            syncListener.onError(saveTask.getException());
        removePending(cloudLoan.id);
        // Checked after removePending, so the last loan to finish triggers onSyncFinished.
        notifySyncFinishedIfIdle();
    }

    private void applyCloudLoan(@Nullable BillingCycle existingLoan, @NonNull CloudLoanBundle loanBundle, @NonNull CloudLoan cloudLoan) {
        // A loan missing locally is created fresh; an older local one is overwritten in place by
        // updateLoanView.
        BillingCycle loan = (existingLoan != null) ? existingLoan : new BillingCycle();
        loanBundle.updateLoanView(loan);
        // Cleared so that a loan taken from the cloud is saved as a regular loan, never as a
        // draft.
        loan.setDraft(false);
        syncListener.saveLocalLoan(loan).addOnCompleteListener(saveTask -> onLoanSavedLocally(cloudLoan, saveTask));
    }

    /**
     * A failed payment read frees the loan id and is only recorded with Crashlytics, not passed to
     * onError. Otherwise the cloud loan and its payments list, which may be null, are bundled and
     * applied off the callback thread.
     */
    private void onAddedLoanPaymentsLoaded(@NonNull CloudLoan cloudLoan, @Nullable BillingCycle existingLoan, Task<List<CloudPayment>> loadTask) {
        if (loadTask.getException() != null) {
            removePending(cloudLoan.id);
            FirebaseCrashlytics.getInstance().recordException(loadTask.getException());
            notifySyncFinishedIfIdle();
        } else {
            CloudLoanBundle loan = new CloudLoanBundle(cloudLoan, loadTask.getResult());
            ThreadUtils.runInBackground(() -> applyCloudLoan(existingLoan, loan, cloudLoan));
        }
    }

    /**
     * Runs on a background thread because addPendingSync may block. Example: a local timestamp of
     * 500 with a cloud timestamp of 700 leads to a payment fetch and an update; a local timestamp
     * of 700 or more skips the loan.
     */
    private void onLoanAdded(@NonNull CloudLoan cloudLoan) {
        if (syncListener == null) {
            return;
        }
        // Marks the id first so a second event for the same loan waits until this one calls
        // removePending.
        addPendingSync(cloudLoan.id);
        BillingCycle existing = syncListener.getLocalLoan(cloudLoan.id);
        // A local loan whose getTimestamp() is not below the cloud timestamp counts as current and
        // is left alone. Equal values also skip.
        if (existing != null && existing.getTimestamp() >= cloudLoan.timestamp) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
        } else
            fetchPayments(cloudLoan.id).addOnCompleteListener(loadTask -> onAddedLoanPaymentsLoaded(cloudLoan, existing, loadTask));
    }

    /**
     * Unlike the added path, the result goes through updateLocalLoan, and a failed save is not
     * reported to onError.
     */
    private void onChangedPaymentsLoaded(@NonNull CloudLoan cloudLoan, @NonNull BillingCycle existingLoan, Task<List<CloudPayment>> loadTask) {
        if (loadTask.getException() != null) {
            removePending(cloudLoan.id);
            FirebaseCrashlytics.getInstance().recordException(loadTask.getException());
            notifySyncFinishedIfIdle();
        } else {
            CloudLoanBundle loan = new CloudLoanBundle(cloudLoan, loadTask.getResult());
            ThreadUtils.runInBackground(() -> saveRemoteLoanLocally(loan, existingLoan, cloudLoan));
        }
    }

    /**
     * A changed event for a loan missing on the device is dropped; only onLoanAdded creates local
     * loans.
     */
    private void onLoanChanged(@NonNull CloudLoan cloudLoan) {
        if (syncListener == null) {
            return;
        }
        addPendingSync(cloudLoan.id);
        BillingCycle existing = syncListener.getLocalLoan(cloudLoan.id);
        if (existing == null) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
            return;
        }
        // Same rule as for added loans: a local timestamp equal to or newer than the cloud one
        // means there is nothing to apply.
        if (existing.getTimestamp() >= cloudLoan.timestamp) {
            removePending(cloudLoan.id);
            notifySyncFinishedIfIdle();
        } else
            fetchPayments(cloudLoan.id).addOnCompleteListener(loadTask -> onChangedPaymentsLoaded(cloudLoan, existing, loadTask));
    }

    /**
     * saveResult is not inspected. The pending entry is released whatever the outcome.
     */
    private void finishLoanSync(@NonNull CloudLoan cloudLoan, Task<Void> saveResult) {
        removePending(cloudLoan.id);
        notifySyncFinishedIfIdle();
    }

    private void saveRemoteLoanLocally(@NonNull CloudLoanBundle cloudLoan, @NonNull BillingCycle existingLoan, @NonNull CloudLoan raw) {
        // existingLoan is modified in place before it is handed to updateLocalLoan.
        cloudLoan.updateLoanView(existingLoan);
        // The pending id is released only when the local update completes, so a later event for
        // this loan waits until then.
        syncListener.updateLocalLoan(existingLoan).addOnCompleteListener(saveResult -> finishLoanSync(raw, saveResult));
    }

    private void notifySyncStarted() {
        syncListener.onSyncStarted();
    }

    /**
     * Example: with loans 1 and 2 pending, finishing loan 1 leaves a size of 1 and nothing is
     * sent; finishing loan 2 empties the map and onSyncFinished fires.
     */
    private void notifySyncFinishedIfIdle() {
        if (pendingSyncs.size() > 0) {
            return;
        }
        syncListener.onSyncFinished();
    }

    private void notifyUserChanged() {
        if (userChangeListener != null)
            userChangeListener.onUserChanged();
    }

    private void removePending(long loanId) {
        Log.d(syncTag, "Sync removed: " + loanId);
        // Not under pendingLock, which is what allows a thread waiting in addPendingSync to
        // continue.
        pendingSyncs.remove(loanId);
    }

    private Task<Void> uploadLoan(CloudLoanBundle cloudLoan) {
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // setValue replaces the whole record under loans/key.
                getDbRoot().child(usersPath).child(getUserId()).child(loansPath).child(cloudLoan.getLoan().getKey()).setValue(cloudLoan.getLoan()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.getException() != null) completer.setException(task.getException());
                        else completer.setResult(null);
                    }
                });
            }
        });
        return completer.getTask();
    }

    private Task<Void> uploadPayments(CloudLoanBundle cloudLoan) {
        return uploadPaymentsPage(cloudLoan, 0);
    }

    /**
     * Writes one page of payments, then calls itself for the next page. The returned task finishes
     * only after every later page has been written or one has failed. A null or empty list
     * resolves at once without any write.
     */
    final Task<Void> uploadPaymentsPage(CloudLoanBundle cloudLoan, int paymentStartIndex) {
        if (cloudLoan.getPaymentList() == null || cloudLoan.getPaymentList().size() == 0)
            return Tasks.forResult(null);
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        // Payments are keyed by their absolute list index as a string, so pages merged later sit
        // beside earlier ones.
        Map<String, Object> values = new HashMap<>();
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
        // Copied into final locals so the background runnable can read them.
        final boolean isFirstPage = paymentStartIndex == 0;
        final int pageEndIndex = paymentEndIndex;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                DatabaseReference paymentRef = getDbRoot().child(usersPath).child(getUserId()).child(paymentsPath).child(cloudLoan.getLoan().getKey());
                // The first page replaces the stored payments, later pages are merged into them.
                Task<Void> writeTask;
                if (isFirstPage) writeTask = paymentRef.setValue(values);
                else
                    writeTask = paymentRef.updateChildren(values);
                writeTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> paymentTask) {
                        // A failed write ends the chain at this page, and its exception is passed
                        // up.
                        if (paymentTask.getException() != null) completer.setException(paymentTask.getException());
                        else {
                            if (lastPage) completer.setResult(null);
                            else {
                                // The next page starts where this one ended, and its outcome
                                // becomes this page's outcome, passed back through every earlier
                                // page.
                                uploadPaymentsPage(cloudLoan, pageEndIndex).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> pageTask) {
                                        if (pageTask.getException() != null) completer.setException(pageTask.getException());
                                        else completer.setResult(null);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        return completer.getTask();
    }

    private void signOutLocally() {
        // Runs before the switch is cleared, because stopListening builds its path with getUserId,
        // which returns null once sync is disabled.
        stopListening();
        SharedPreferences.Editor editor = getPreferences().edit();
        // Turning the preference off makes isSyncEnabled false, so the other public entry points
        // return canceled tasks or null.
        editor.putBoolean(context.getString(R.string.syncSwitchKey), false);
        editor.apply();
    }

    /**
     * Only request code 9091, the one startSignIn uses, is handled; any other code gives a
     * canceled task. The returned task resolves to null on success or to authorization_failed.
     */
    public Task<Integer> handleSignInResult(int requestCode, @Nullable Intent intentData) {
        if (requestCode != 9091)
            return Tasks.forCanceled();
        final TaskCompletionSource<Integer> c = new TaskCompletionSource<>();
        GoogleSignIn.getSignedInAccountFromIntent(intentData)
                .addOnSuccessListener(account -> handleGoogleAccount(c, account))
                .addOnFailureListener(e -> handleSignInError(c, e));
        return c.getTask();
    }

    /**
     * Removes only the record under loans/key, on a background thread; a canceled task is returned
     * when sync is off.
     */
    Task<Void> deleteCloudLoan(long loanId) {
        if (!isSyncEnabled())
            return Tasks.forCanceled();
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDbRoot().child(usersPath).child(getUserId()).child(loansPath).child(CloudLoan.getKey(loanId)).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.getException() != null) completer.setException(task.getException());
                        else completer.setResult(null);
                    }
                });
            }
        });
        return completer.getTask();
    }

    public String getAccountId() {
        // The e-mail is returned only while sync is fully enabled, not merely while the user is
        // signed in.
        if (isSyncEnabled() && getGoogleAccount() != null)
            return getGoogleAccount().getEmail();
        else return null;
    }

    /**
     * The signed-in state and the account's name (its e-mail), as the settings screen shows them.
     */
    public Account getAccount() {
        // Uses isSignedIn rather than isSyncEnabled, so the account is shown even when the sync
        // switch is off.
        boolean signedIn = isSignedIn();
        return new Account(signedIn, signedIn ? getGoogleAccount().getEmail() : null);
    }

    /**
     * Immutable snapshot of the sign-in state, taken when getAccount is called.
     */
    public static class Account {
        private final boolean signedIn;
        private final String userName;

        Account(boolean signedIn, String userName) {
            this.signedIn = signedIn;
            this.userName = userName;
        }

        public boolean isSignedIn() {
            return signedIn;
        }

        public String getUserName() {
            return userName;
        }
    }

    public String getUserId() {
        // Every database path is built from this value, and it is null whenever sync is disabled.
        if (isSyncEnabled() && getGoogleAccount() != null)
            return getCurrentUser().getUid();
        else return null;
    }

    /**
     * Builds a sparse array from loan id, decoded from each child key by CloudLoan.getId, to the
     * stored Long value. Children whose value reads as null are skipped. Unlike the other readers,
     * it neither checks isSyncEnabled nor moves to a background thread.
     */
    Task<LongSparseArray<Long>> fetchLoanIdMap() {
        final TaskCompletionSource<LongSparseArray<Long>> completer = new TaskCompletionSource<>();
        getDbRoot().child(usersPath).child(getUserId()).child(mapPath).child(loansPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                completer.setException(error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                LongSparseArray<Long> items = new LongSparseArray<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    long id = CloudLoan.getId(snapshot.getKey());
                    Long key = snapshot.getValue(Long.class);
                    if (key == null) continue;
                    items.put(id, key);
                }
                completer.setResult(items);
            }
        });
        return completer.getTask();
    }

    /**
     * Resolves to -1 when no timestamp has been stored yet, and to a canceled task when sync is
     * off.
     */
    public Task<Long> fetchTimestamp() {
        if (!isSyncEnabled())
            return Tasks.forCanceled();
        final TaskCompletionSource<Long> completer = new TaskCompletionSource<>();
        getDbRoot().child(usersPath).child(getUserId()).child(timestampPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                completer.setException(error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long timestamp = (Long) dataSnapshot.getValue();
                if (timestamp == null)
                    completer.setResult(-1L);
                else
                    completer.setResult(timestamp);
            }
        });
        return completer.getTask();
    }

    public boolean isSyncEnabled() {
        // All three must hold: the feature is available, Google and Firebase sign-in are both
        // present, and the switch preference is on, which defaults to off.
        return isFeatureEnabled() && isSignedIn() && getPreferences().getBoolean(context.getString(R.string.syncSwitchKey), false);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        if (syncListener == null) {
            return;
        }
        // Every pending id is dropped, so onSyncFinished fires at once even if loads are still
        // running, followed by onError.
        pendingSyncs.clear();
        notifySyncFinishedIfIdle();
        syncListener.onError(error.toException());
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        if (syncListener == null) {
            return;
        }
        // Started before parsing, so an unreadable snapshot still gets its finish call below.
        notifySyncStarted();
        CloudLoan cloudLoan = snapshot.getValue(CloudLoan.class);
        if (cloudLoan == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Received empty snapshot for changed loan"));
            notifySyncFinishedIfIdle();
            return;
        }
        // Passed to a background thread because onLoanChanged can block in addPendingSync.
        ThreadUtils.runInBackground(() -> onLoanChanged(cloudLoan));
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        if (syncListener == null) {
            return;
        }
        notifySyncStarted();
        CloudLoan cloudLoan = snapshot.getValue(CloudLoan.class);
        if (cloudLoan == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Received empty snapshot for added loan"));
            notifySyncFinishedIfIdle();
            return;
        }
        ThreadUtils.runInBackground(() -> onLoanAdded(cloudLoan));
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        // A moved loan is handled like a changed one.
        onChildChanged(snapshot, previousChildName);
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        if (syncListener == null) {
            return;
        }
        notifySyncStarted();
        // The removed snapshot is not parsed; the loan id is decoded from its key.
        long loanId = CloudLoan.getId(snapshot.getKey());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Checked again because the listener may have been cleared between the event and
                // this run.
                if (syncListener == null)
                    return;
                addPendingSync(loanId);
                // The deletion's outcome is not examined; the id is freed whether it succeeded or
                // failed.
                syncListener.deleteRemoteLoan(loanId).addOnCompleteListener(task -> onRemoved(loanId, task));
            }

            private void onRemoved(long loanId, Task<Void> task) {
                removePending(loanId);
                notifySyncFinishedIfIdle();
            }
        });
    }

    /**
     * Does nothing when sync is disabled. Firebase delivers onChildAdded for each loan already
     * stored, so attaching the listener also starts the first download.
     */
    public void startListening() {
        if (!isSyncEnabled()) return;
        synchronized (listenerLock) {
            getDbRoot().child(usersPath).child(getUserId()).child(loansPath).addChildEventListener(this);
            listening = true;
        }
    }

    /**
     * Payments are uploaded before the loan record, and the record is written only if every
     * payment page succeeded. The first failure becomes the task's exception.
     */
    public Task<Void> saveLoan(@NonNull BillingCycle loan) {
        if (!isSyncEnabled())
            return Tasks.forCanceled();
        final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        final CloudLoanBundle cloudLoan = new CloudLoanBundle(loan);
        uploadPayments(cloudLoan).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.getException() != null) completer.setException(task.getException());
                else uploadLoan(cloudLoan).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.getException() != null) completer.setException(task.getException());
                        else completer.setResult(null);
                    }
                });
            }
        });
        return completer.getTask();
    }


    /**
     * Package-private; until it is called, all child events are ignored.
     */
    void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    public void setUserChangeListener(UserChangeListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    public void startSignIn(@NonNull Fragment fragment) {
        if (!isFeatureEnabled())
            return;
        // 9091 is the request code handleSignInResult expects.
        fragment.startActivityForResult(getSignInClient().getSignInIntent(), 9091);
    }

    /**
     * Local state is cleared first and the cached account is dropped before Google sign-out
     * completes. The returned task mirrors the sign-out result, and listeners are notified on
     * success and on failure.
     */
    public Task<Void> signOut() {
        TaskCompletionSource<Void> completer = new TaskCompletionSource<>();
        signOutLocally();
        LoansApplication.getAppComponent().getRepository().getSyncService().startListening();
        Task<Void> task = getSignInClient().signOut();
        googleAccount = null;
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void ignored) {
                completer.setResult(null);
                notifyUserChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                completer.setException(e);
                notifyUserChanged();
            }
        });
        return completer.getTask();
    }

    /**
     * Must run while getUserId can still return the user's id, since removal uses the same path
     * that startListening attached to.
     */
    public void stopListening() {
        synchronized (listenerLock) {
            if (!listening)
                return;
            getDbRoot().child(usersPath).child(getUserId()).child(loansPath).removeEventListener(this);
            listening = false;
        }
    }

    /**
     * A signed-in user gets a full sign-out; otherwise only local cleanup runs, and the task is
     * already complete.
     */
    public Task<Void> disconnect() {
        if (isSignedIn())
            return signOut();
        else {
            signOutLocally();
            return Tasks.forResult(null);
        }
    }

    /**
     * Local-storage side of the sync. saveLocalLoan is used for loans from added events,
     * updateLocalLoan for changed ones, and deleteRemoteLoan with the id of a loan removed from
     * the cloud.
     */
    public interface SyncListener {
        Task<Void> updateLocalLoan(BillingCycle loan);

        Task<Void> deleteRemoteLoan(long loanId);

        BillingCycle getLocalLoan(long loanId);

        void onSyncStarted();

        void onSyncFinished();

        Task<Void> saveLocalLoan(BillingCycle loan);

        void onError(Exception e);
    }

    /**
     * Called after sign-in finishes or fails and after sign-out, successful or not.
     */
    public interface UserChangeListener {
        void onUserChanged();
    }

}
