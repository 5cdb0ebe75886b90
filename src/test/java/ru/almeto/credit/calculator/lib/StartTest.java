/*
 * Starts the main activity under Robolectric and checks four things: drawer navigation, clearing
 * of the back stack, moving an old notification hour preference to a time preference, and applying
 * a stored language. Each test builds the activity through start(), which idles the main looper so
 * posted work such as dialogs and navigation has run before any assertion. The default
 * SharedPreferences and the app settings carry state into the activity. Tests that must not see
 * the first-start themes dialog call setThemesAsked before starting.
 */
package ru.almeto.credit.calculator.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import ru.almeto.credit.calculator.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * These are the preferences of the Robolectric application, the same store the activity reads,
     * so anything written here before start() is what the activity finds when it is created.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() drives create, start and resume. Idling the main looper afterwards runs tasks posted
     * during startup, such as showing the themes dialog, so callers see a settled screen.
     */
    private static LoanCalculatorActivity start() {
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensEachDrawerDestination() {
        LoanCalculatorActivity activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // the first start shows the themes dialog over the calculator; its OK closes it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's dismissal and any navigation it posts run before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_loan_calculator, nav.getCurrentDestination().getId());

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The list ends on the calculator, so the loop also checks the way back to the start
        // screen. Each failure message is the resource entry name of the id that went wrong.
        int[] destinations = {R.id.nav_my_loans, R.id.nav_settings, R.id.nav_themes,
                R.id.nav_subscriptions, R.id.nav_loan_calculator};
        for (int id : destinations) {
            // performIdentifierAction fires the menu's item listener just as a tap on the drawer
            // item would.
            drawer.getMenu().performIdentifierAction(id, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getResources().getResourceEntryName(id),
                    id, nav.getCurrentDestination().getId());
        }
    }

    @Test
    public void calculatorAndMyLoansItemsLeaveEveryScreen() throws InterruptedException {
        // Marking the themes as asked keeps the first-start dialog from covering the screen in
        // this test.
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        LoanCalculatorActivity activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Each pair is tapped in order, and the current destination must then be the second item.
        // For example, Settings then Calculator must end on the calculator, and the message names
        // the first screen.
        int[][] routes = {{R.id.nav_settings, R.id.nav_loan_calculator}, {R.id.nav_themes, R.id.nav_loan_calculator},
                {R.id.nav_settings, R.id.nav_my_loans}, {R.id.nav_subscriptions, R.id.nav_loan_calculator}};
        for (int[] route : routes) {
            for (int id : route) tap(activity, id);
            assertEquals(activity.getResources().getResourceEntryName(route[0]), route[1], nav.getCurrentDestination().getId());
        }

        // A saved loan's screen, then My loans.
        field(activity, R.id.l_loan_name).setText("Car");
        // This fills the calculator with 1000 at 12 % over 12 months and computes the payment, so
        // the named loan can be saved.
        calculatePayment(activity.getWindow().getDecorView(), "1000", "12", "12");
        activity.findViewById(R.id.b_save_loan).performClick();
        // Saving navigates asynchronously, so waitFor polls until the loan screen is current.
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan);
        tap(activity, R.id.nav_my_loans);
        assertEquals(R.id.nav_my_loans, nav.getCurrentDestination().getId());

        // Back from the calculator leaves the app: no earlier screen comes back.
        tap(activity, R.id.nav_settings);
        tap(activity, R.id.nav_loan_calculator);
        // getBackStackEntry throws IllegalArgumentException for a destination that is not on the
        // back stack. This proves that none of these screens stays below the calculator.
        for (int id : new int[] {R.id.nav_settings, R.id.nav_themes, R.id.nav_my_loans, R.id.nav_loan})
            assertThrows(IllegalArgumentException.class, () -> nav.getBackStackEntry(id));
        // With nothing below the calculator, a back press has to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Selects a drawer item and idles the main looper so the navigation it posts has finished
     * before the caller asserts.
     */
    private static void tap(LoanCalculatorActivity activity, int item) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Input ids here name TextInputLayouts, so the text is read and written through the layout's
     * inner EditText.
     */
    private static TextView field(LoanCalculatorActivity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
    }

    @Test
    public void migratesOldNotificationHour() {
        // commit() writes synchronously, so the old hour is stored before the activity reads it at
        // start.
        prefs().edit().putString("notif_hour", "8").commit();
        start();
        // The hour "8" is expected back as "8:00" under the new key, with the old key removed.
        assertEquals("8:00", prefs().getString("notif_time", null));
        assertFalse(prefs().contains("notif_hour"));
    }

    @Test
    public void unparsableNotificationHourIsNotMigrated() {
        // A hour that is not a number must not produce a notif_time entry.
        prefs().edit().putString("notif_hour", "x").commit();
        start();
        assertFalse(prefs().contains("notif_time"));
    }

    @Test
    public void activityTakesTheStoredLanguage() {
        // The default Locale is saved and restored in finally, so a default changed while the
        // stored language is applied does not leak into later tests.
        Locale device = Locale.getDefault();
        try {
            // the first start stored the device's language
            assertEquals("en", prefs().getString("language", null));
            prefs().edit().putString("language", "de").commit();
            LoanCalculatorActivity activity = start();
            // The activity's resource configuration must carry the stored language as its first
            // locale, not the device's.
            assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(device);
        }
    }
}
