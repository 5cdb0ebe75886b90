/*
 * Checks that the app's edition follows what the billing client reports: free with an ad banner,
 * CSV export sending the user to subscriptions and the sync switch off, or full once a
 * subscription shows up. Purchases are made or removed through BillingTestAccess and become
 * visible after a pause and resume of the same activity. Navigation state is read from the nav
 * controller, and waitFor polls until a destination or the banner count changes. tearDown resets
 * the billing state after each test.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/** The edition the app runs in: free by default, full only with a subscription the store reports. */
@RunWith(RobolectricTestRunner.class)
public class EditionTest {
    /**
     * Product id handed to the billing helpers as the purchased monthly subscription.
     */
    private static final String MONTHLY = "full_version_monthly";

    @After
    public void tearDown() {
        // Cleared after every test so a subscription set in one test does not make the next start
        // in the full edition.
        BillingTestAccess.clear();
    }

    @Test
    public void freeByDefaultAndFullOnceTheStoreReportsASubscription() {
        // In the free edition the banner container holds one ad view.
        ActivityController<LoanCalculatorActivity> controller = start();
        LoanCalculatorActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_AdBannerContainer)).getChildCount());
        assertEquals(activity.getString(R.string.free_edition), editionName(activity));
        assertFalse(syncSwitchEnabled(activity));

        makeSchedule(activity);
        shadowOf(activity).clickMenuItem(R.id.action_csv);
        // Without a subscription CSV export navigates to the subscriptions screen and writes no
        // file to the cache directory.
        waitFor(() -> destination(activity) == R.id.nav_subscriptions);
        assertFalse(new File(activity.getCacheDir(), "loan.csv").exists());

        // bought elsewhere: the purchase is found when the app comes back
        BillingTestAccess.setPaid(MONTHLY);
        // Pausing and resuming is what makes the activity ask the store again, and the banner is
        // removed asynchronously, hence waitFor.
        controller.pause().resume();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.fl_AdBannerContainer)).getChildCount() == 0);
        assertEquals(activity.getString(R.string.full_edition), editionName(activity));
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_subscriptions).isVisible());
        assertTrue(syncSwitchEnabled(activity));
    }

    @Test
    public void restoreAcknowledgesThePurchaseAndALostSubscriptionFallsBackToFree() {
        BillingTestAccess.setPaid(MONTHLY);
        ActivityController<LoanCalculatorActivity> controller = start();
        LoanCalculatorActivity activity = controller.get();
        // Starting with a paid purchase turns on the premium tier, acknowledges the purchase and
        // marks the trial as used.
        assertTrue(LoansApplication.getAppComponent().getAdGate().isPremiumTier());
        assertTrue(BillingTestAccess.isAcknowledged(MONTHLY));
        assertTrue(LoansApplication.getAppComponent().getSettings().isTrialUsed());

        BillingTestAccess.clear();
        // Once the purchase is gone the next resume restores the banner and the free edition.
        controller.pause().resume();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.fl_AdBannerContainer)).getChildCount() == 1);
        assertFalse(LoansApplication.getAppComponent().getAdGate().isPremiumTier());
        assertEquals(activity.getString(R.string.free_edition), editionName(activity));
    }

    private static ActivityController<LoanCalculatorActivity> start() {
        // the first-start themes question is answered already
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        ActivityController<LoanCalculatorActivity> controller = Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        idle();
        return controller;
    }

    private static void makeSchedule(LoanCalculatorActivity activity) {
        // Fills amount, rate and term on the start screen through its helper before moving to the
        // second tab, where the schedule button lives.
        calculatePayment(activity.getWindow().getDecorView(), "100000", "12", "12");
        ((TabLayout) activity.findViewById(R.id.tl_loan_calculator)).getTabAt(1).select();
        idle();
        activity.findViewById(R.id.b_make_schedule).performClick();
        // Done only when navigation has reached the payments destination.
        waitFor(() -> destination(activity) == R.id.nav_loan_calculator_payments);
    }

    /**
     * Joins the texts of the header's direct TextView children one per line and returns whichever
     * edition name appears as a whole line, full first; if neither does, the raw joined text is
     * returned so a failed assertion shows what was there.
     */
    private static String editionName(LoanCalculatorActivity activity) {
        ViewGroup header = (ViewGroup) ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < header.getChildCount(); i++)
            if (header.getChildAt(i) instanceof TextView) texts.append(((TextView) header.getChildAt(i)).getText()).append('\n');
        String free = activity.getString(R.string.free_edition), full = activity.getString(R.string.full_edition);
        return texts.indexOf(full + "\n") >= 0 ? full : texts.indexOf(free + "\n") >= 0 ? free : texts.toString();
    }

    /**
     * Opens settings from the drawer, reads whether the sync preference is enabled, then goes back
     * and waits until settings is left so the caller continues from the previous screen.
     */
    private static boolean syncSwitchEnabled(LoanCalculatorActivity activity) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        waitFor(() -> destination(activity) == R.id.nav_settings);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) current(activity);
        boolean enabled = settings.findPreference(activity.getString(R.string.syncSwitchKey)).isEnabled();
        activity.onBackPressed();
        waitFor(() -> destination(activity) != R.id.nav_settings);
        return enabled;
    }

    /**
     * The primary navigation fragment of the nav host's child manager is the fragment of the
     * destination currently on screen.
     */
    private static Fragment current(LoanCalculatorActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Destination id from the nav controller; waitFor predicates poll this.
     */
    private static int destination(LoanCalculatorActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

}
