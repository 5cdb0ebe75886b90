/*
 * Drives the whole app under Robolectric to check cloud sync end to end. start() launches the main
 * activity in the paid or free edition, signIn() turns sync on in Settings and answers the sign-in
 * request, and comeBack() pauses and resumes the activity so it syncs again. What the app wrote is
 * read back by parsing the store's JSON file with store(). A second FirebaseDatabase opened over
 * the same file writes remote changes. Local state is read through the repository on a separate
 * thread, and waitFor() pumps the main looper until a condition holds.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.bills.BillingCycle;
import app.bills.Interval;
import app.database.migration.LoanSyncManager;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * Cloud sync in the full edition: sign-in from Settings, upload on save, remote loans pulled into
 * My loans, deletions carried across, sign-out, the drawer header and the sync indicator, and the
 * rules of a sync pass. The local store stand-in keeps its data in a file, so a second instance
 * over that file plays the other device.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Path prefix of the signed-in account in the store; loans, payments and the timestamp map all
     * sit under it.
     */
    private static final String USER = "users/local-user/";

    /**
     * Kept so comeBack and answerSignIn can pause and resume the same activity.
     */
    private ActivityController<LoanCalculatorActivity> controller;
    private LoanCalculatorActivity activity;
    /**
     * Set by waitFor when the sync indicator is seen visible between two main looper tasks;
     * nothing resets it within a test.
     */
    private boolean indicatorShown;

    @After
    public void tearDown() {
        BillingTestAccess.clear();
    }

    // ---- jobs ----

    @Test
    public void syncSwitchSignsInAndShowsTheAccount() throws Exception {
        start(true);
        // Before sign-in the drawer header's account line reads Offline.
        assertEquals("Offline", headerAccount());
        SwitchPreferenceCompat syncSwitch = signIn();
        assertTrue(syncSwitch.isChecked());
        Preference account = syncSwitch.getPreferenceManager().findPreference(activity.getString(R.string.userNameKey));
        assertTrue(account.isVisible());
        // Once sign-in completes, the account preference shows the signed-in address.
        assertEquals("local.user@example.com", account.getSummary());
        assertEquals("local.user@example.com", headerAccount());
        assertTrue(repository().getSyncService().isSyncEnabled());
    }

    @Test
    public void savedLoanIsUploadedWithItsPayments() throws Exception {
        start(true);
        signIn();
        long id = saveLoanFromCalculator();
        // Gson turns numbers into doubles, hence 1.0 for the accrual. The rate and the down
        // payment are stored as strings.
        Map<?, ?> loan = (Map<?, ?>) store(USER + "loans/" + id);
        assertEquals("Car", loan.get("name"));
        assertEquals("EUR", loan.get("currency"));
        assertEquals(0.12, Double.parseDouble((String) loan.get("interestRate")), 1e-9);
        assertEquals(1.0, loan.get("interestAccrual"));
        assertEquals("5000", loan.get("downPayment"));
        // The payments node has one entry per bill of the 12-month schedule.
        assertEquals(12, ((Map<?, ?>) store(USER + "payments/" + id)).size());
        // map/loans keeps each loan's timestamp, which must match the one inside the loan.
        assertEquals(loan.get("timestamp"), store(USER + "map/loans/" + id));
    }

    @Test
    public void loansFromAnotherDeviceComeAndGoInMyLoans() throws Exception {
        start(true);
        signIn();
        FirebaseDatabase otherDevice = otherDevice();
        Map<String, Object> payment = new HashMap<>();
        payment.put("id", 1L);
        payment.put("loanId", 1700000000000L);
        payment.put("date", 4102444800000L); // 2100-01-01
        payment.put("amount", "3431.5");
        payment.put("remainingLoan", "17000");
        payment.put("index", 0);
        // Both writes go straight to the shared file through the second instance, not through the
        // app.
        otherDevice.getReference().child(USER + "payments/1700000000000").setValue(java.util.Collections.singletonList(payment));
        otherDevice.getReference().child(USER + "loans/1700000000000").setValue(remoteLoan("Boat", 1700000001000L));
        open(R.id.nav_my_loans);
        // Right after the list opens the remote loan is not shown yet; the resume below runs the
        // sync that brings it.
        assertFalse(texts(activity.findViewById(R.id.rv_loans_list)).contains("Boat"));

        comeBack();
        waitFor(() -> texts(activity.findViewById(R.id.rv_loans_list)).contains("Boat") && !isLoading());
        // The payment dated in 2100 shows in the list, so the payments came in with the loan.
        assertTrue("its payment came too", texts(activity.findViewById(R.id.rv_loans_list)).contains("2100"));
        assertTrue("sync indicator shown while the loan came in", indicatorShown);
        // Once sync ends, the indicator is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_SyncIndicator).getVisibility());

        // Removing the remote loan deletes the local copy on the next sync.
        otherDevice.getReference().child(USER + "loans/1700000000000").removeValue();
        comeBack();
        waitFor(() -> !texts(activity.findViewById(R.id.rv_loans_list)).contains("Boat"));
    }

    @Test
    public void deletedLoanIsRemovedFromTheStore() throws Exception {
        start(true);
        signIn();
        long id = saveLoanFromCalculator();
        // Delete from the menu asks for confirmation, and the positive button confirms it.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the loan and its timestamp entry disappear from the store.
        waitFor(() -> store(USER + "loans/" + id) == null);
        assertNull(store(USER + "map/loans/" + id));
    }

    @Test
    public void switchingSyncOffSignsOut() throws Exception {
        start(true);
        SwitchPreferenceCompat syncSwitch = signIn();
        // A second click turns the switch off, which signs out.
        syncSwitch.performClick();
        waitFor(() -> "Offline".equals(headerAccount()));
        assertFalse(syncSwitch.isChecked());
        assertFalse(syncSwitch.getPreferenceManager().findPreference(activity.getString(R.string.userNameKey)).isVisible());
        assertFalse(repository().getSyncService().isSyncEnabled());
        assertNull(repository().getSyncService().getAccountId());
    }

    @Test
    public void freeEditionKeepsTheSyncSwitchOff() throws Exception {
        start(false);
        SwitchPreferenceCompat syncSwitch = settingsSyncSwitch();
        // Without a subscription the switch is disabled, so the click below starts no sign-in.
        assertFalse(syncSwitch.isEnabled());
        syncSwitch.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(syncSwitch.isChecked());
        assertEquals("Offline", headerAccount());
    }

    // ---- rules ----

    @Test
    public void cancelledSignInLeavesSyncOff() throws Exception {
        start(true);
        SwitchPreferenceCompat syncSwitch = answerSignIn(Activity.RESULT_CANCELED);
        // A cancelled sign-in turns the switch back off once processing ends.
        waitFor(() -> !syncSwitch.isChecked() && !isLoading());
        assertFalse(repository().getSyncService().isSyncEnabled());
        assertEquals("Offline", headerAccount());
    }

    /** Sync is a full-edition feature: when the subscription is gone, the next check signs out. */
    @Test
    public void lapsedSubscriptionSwitchesSyncOff() throws Exception {
        start(true);
        SwitchPreferenceCompat syncSwitch = signIn();
        // Clearing billing removes the subscription, and the resume runs the check that signs out.
        BillingTestAccess.clear();
        comeBack();
        waitFor(() -> "Offline".equals(headerAccount()) && !isLoading());
        assertFalse(repository().getSyncService().isSyncEnabled());
        assertFalse(syncSwitch.isChecked());
    }

    /** A loan missing remotely is pushed when made after the sync-off mark, else deleted locally. */
    @Test
    public void loansMissingRemotelyArePushedOrDeletedByTheSyncOffTime() throws Exception {
        start(true);
        long old = saveLocally("Old");
        // The sleeps keep the timestamps in strict millisecond order: the old loan before the
        // sync-off mark, and the mark before the fresh loan.
        Thread.sleep(5);
        repository().markSyncOff();
        Thread.sleep(5);
        long fresh = saveLocally("New");

        // The first sync after sign-in finds both loans missing remotely and decides each by that
        // mark.
        signIn();
        waitFor(() -> store(USER + "loans/" + fresh) != null);
        waitFor(() -> !localIds().contains(old));
        assertTrue(localIds().contains(fresh));
        assertNull(store(USER + "loans/" + old));
    }

    /** The copy with the newer timestamp wins, whichever side holds it. */
    @Test
    public void theNewerCopyOfALoanWins() throws Exception {
        start(true);
        signIn();
        FirebaseDatabase otherDevice = otherDevice();
        String path = USER + "loans/1700000000000";
        // No local copy exists yet, so the remote one is taken on the next resume.
        otherDevice.getReference().child(path).setValue(remoteLoan("Boat", 1700000005000L));
        comeBack();
        waitFor(() -> "Boat".equals(localName(1700000000000L)) && !isLoading());

        // An older remote copy is not taken, and the newer local one is pushed back.
        otherDevice.getReference().child(path).setValue(remoteLoan("Old boat", 1700000001000L));
        comeBack();
        // The store must hold Boat again, pushed from the local copy stamped ...5000 over the
        // older ...1000.
        waitFor(() -> "Boat".equals(((Map<?, ?>) store(path)).get("name")) && !isLoading());
        assertEquals("Boat", localName(1700000000000L));

        // A newer remote copy replaces the local one.
        otherDevice.getReference().child(path).setValue(remoteLoan("New boat", 1700000009000L));
        comeBack();
        waitFor(() -> "New boat".equals(localName(1700000000000L)));
        assertEquals("New boat", ((Map<?, ?>) store(path)).get("name"));
    }

    // ---- helpers ----

    /** Starts the program, in the full edition when paid (the billing stand-in then owns a subscription). */
    private void start(boolean paid) throws Exception {
        // The subscription is owned before the activity starts, so the app sees the full edition
        // from its first check.
        if (paid) BillingTestAccess.setPaid("full_version_monthly");
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        activity = controller.get();
        idle();
        // the first start shows the themes dialog over the calculator; its OK closes it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the main looper task by task until the condition holds (20 s at most), noting the sync indicator. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // Tasks run one at a time, not by idling the whole looper, so the indicator can be sampled
        // between tasks and a brief appearance is not missed. The sleep lets background work post
        // its results before the next round.
        for (int i = 0; i < 2000; i++) {
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                if (activity.findViewById(R.id.ll_SyncIndicator).getVisibility() == View.VISIBLE) indicatorShown = true;
            }
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // After 2000 rounds without the condition, the test fails.
        throw new AssertionError("condition not met");
    }

    /** The user leaves the app and comes back: the activity resumes and syncs. */
    private void comeBack() {
        controller.pause().resume();
    }

    private Fragment open(int destination) {
        // Selects the drawer item through the activity's own handler. It then returns the nav
        // host's primary fragment, which is the destination just opened.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(destination));
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private SwitchPreferenceCompat settingsSyncSwitch() {
        return ((androidx.preference.PreferenceFragmentCompat) open(R.id.nav_settings))
                .findPreference(activity.getString(R.string.syncSwitchKey));
    }

    /** Turns sync on in Settings and answers the sign-in request the way the system does. */
    private SwitchPreferenceCompat answerSignIn(int resultCode) {
        SwitchPreferenceCompat syncSwitch = settingsSyncSwitch();
        syncSwitch.performClick();
        // The switch click starts an activity for a result, and the test checks that it is the
        // Google sign-in request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
        // The result is delivered between pause and resume, as when the sign-in screen closes and
        // the activity comes back.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent());
        controller.resume();
        return syncSwitch;
    }

    private SwitchPreferenceCompat signIn() throws Exception {
        SwitchPreferenceCompat syncSwitch = answerSignIn(Activity.RESULT_OK);
        // Waits until sync is on and the progress overlay is gone, so callers start from a settled
        // state.
        waitFor(() -> repository().getSyncService().isSyncEnabled() && !isLoading());
        return syncSwitch;
    }

    private boolean isLoading() {
        // The fl_Progress overlay is visible while the app is working.
        return activity.findViewById(R.id.fl_Progress).getVisibility() == View.VISIBLE;
    }

    /** From Settings goes back to the calculator, types a loan, makes its schedule and saves it from the schedule menu. */
    private long saveLoanFromCalculator() throws Exception {
        activity.onBackPressed(); // from Settings back to the calculator
        idle();
        type(R.id.l_loan_name, "Car");
        type(R.id.l_amount, "100000");
        type(R.id.l_interest_rate, "12");
        type(R.id.l_term, "12");
        type(R.id.l_down_payment, "5000");
        // Each button press is followed by a wait until the progress overlay goes away.
        activity.findViewById(R.id.b_calc_payment).performClick();
        waitFor(() -> !isLoading());
        choose(R.id.s_interest_accrual, 1);
        choose(R.id.s_currency, 1);
        activity.findViewById(R.id.b_make_schedule).performClick();
        waitFor(() -> !isLoading());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The saved loan's id comes from LoanViewModel and names its node in the store.
        long id = activity.getAsyncViewModelProvider()
                .get(ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel.class).getLoan().getId();
        // Returns only once the loan is in the store and loading is over.
        waitFor(() -> store(USER + "loans/" + id) != null && !isLoading());
        return id;
    }

    private void type(int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    private void choose(int dropDown, int position) {
        AutoCompleteTextView view = activity.findViewById(dropDown);
        // The false argument keeps the drop-down from filtering and opening its list.
        view.setText(view.getAdapter().getItem(position).toString(), false);
    }

    private static LoanSyncManager repository() {
        return LoansApplication.getAppComponent().getRepository();
    }

    /** Saves a new loan through the repository (no payments) and returns its id. */
    private long saveLocally(String name) throws Exception {
        BillingCycle loan = new BillingCycle();
        loan.setName(name);
        // The save runs as a Task; waitFor pumps the main looper until it completes, and only then
        // is the id read.
        Task<Void> task = repository().saveLoanAsync(loan);
        waitFor(task::isComplete);
        return loan.getId();
    }

    private static <T> T offMainThread(java.util.concurrent.Callable<T> read) {
        // A one-element array lets the thread hand back its result. join makes that result visible
        // to the caller once the thread ends.
        Object[] result = new Object[1];
        // The read runs on its own thread while the caller blocks, which keeps database access off
        // the main thread.
        Thread thread = new Thread(() -> {
            try {
                result[0] = read.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    private static List<Long> localIds() {
        return offMainThread(() -> {
            List<Long> ids = new ArrayList<>();
            // Collects the ids of all loans held locally, taken from the loan summaries.
            for (Interval loan : repository().getDatabase().getLoanDao().listLoanSummaries()) ids.add(loan.getId());
            return ids;
        });
    }

    /** The local loan's name (the model keeps the name under getCurrency), or null. */
    private static String localName(long id) {
        return offMainThread(() -> {
            // Returns null when no local loan has that id.
            BillingCycle loan = repository().getLocalLoan(id);
            return loan == null ? null : loan.getName();
        });
    }

    private File storeFile() {
        // The store's JSON file in the app's files directory; store() parses it and otherDevice()
        // opens a second instance over it.
        return new File(activity.getFilesDir(), "firebase_database.json");
    }

    /** A node of the cloud store as its file holds it, or null. */
    private Object store(String path) {
        try {
            // No file yet means nothing has been written, so every path reads as null.
            if (!storeFile().exists()) return null;
            // The whole file is parsed on each call, so each read sees the latest writes.
            Object node = new Gson().fromJson(new String(Files.readAllBytes(storeFile().toPath()), "UTF-8"), Map.class);
            // Walks one key per path segment, e.g. users/local-user/loans/5 takes four steps. A
            // missing key or a node that is not a map gives null from then on.
            for (String key : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return node;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Another device: a second store instance over the same file. */
    private FirebaseDatabase otherDevice() throws Exception {
        // The constructor taking a File is not public, so reflection makes it accessible.
        Constructor<FirebaseDatabase> constructor = FirebaseDatabase.class.getDeclaredConstructor(File.class);
        constructor.setAccessible(true);
        return constructor.newInstance(storeFile());
    }

    private static Map<String, Object> remoteLoan(String name, long timestamp) {
        Map<String, Object> loan = new HashMap<>();
        // The id is fixed, so every remote loan here writes the same node. Only the name and
        // timestamp vary, and the timestamp decides which copy wins.
        loan.put("id", 1700000000000L);
        loan.put("name", name);
        loan.put("amount", "20000");
        loan.put("term", 6);
        loan.put("interestRate", "0.1");
        loan.put("monthlyPayment", "3431.5");
        loan.put("currency", "USD");
        loan.put("startDate", 1700000000000L);
        loan.put("payday", 14);
        loan.put("timestamp", timestamp);
        return loan;
    }

    private String headerAccount() {
        // Idles first so pending header updates are applied before the text is read.
        idle();
        ViewGroup header = (ViewGroup) ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        // The account line is the last child of the header view.
        return ((TextView) header.getChildAt(header.getChildCount() - 1)).getText().toString();
    }

    private static String texts(View view) {
        // Each TextView's text is followed by a bar, and child views are read depth first. A
        // contains check therefore matches any text in the tree, e.g. 2100 inside a date.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
