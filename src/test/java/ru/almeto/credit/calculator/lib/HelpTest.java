/*
 * Checks the help overlay cl_Help of LoanCalculatorActivity, which opens from the drawer's help
 * item or on the first visit to a screen and hides on a tap or the back key. Tests drive the
 * drawer through its menu, read the overlay with helpText, and afterwards check the drawer's
 * checked item and the NavController's destination. start stores the ThemesAsked flag before
 * building the activity so it opens on the calculator. The test that skips start begins on the
 * themes dialog.
 */
package ru.almeto.credit.calculator.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.almeto.credit.calculator.R;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** Starts past the first-start themes dialog, on the calculator. */
    private static LoanCalculatorActivity start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ThemesAsked", true).commit();
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(LoanCalculatorActivity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String helpText(LoanCalculatorActivity activity) {
        ViewGroup help = activity.findViewById(R.id.cl_Help);
        // Null when the overlay is not visible; otherwise the text of its first child.
        if (help.getVisibility() != View.VISIBLE) return null;
        return ((TextView) help.getChildAt(0)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h800dp") // tall enough for every drawer row
    public void helpShowsOverTheCalculatorAndATapHidesIt() {
        LoanCalculatorActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer's first child is its menu list. On the tall screen every row is laid out, so
        // the help row can be clicked as a real view.
        RecyclerView rows = (RecyclerView) drawer.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof NavigationMenuItemView
                    && ((NavigationMenuItemView) row).getItemData().getItemId() == R.id.nav_help)
                row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.help_loan_calculator), helpText(activity));
        // The help item is the checked one while help shows; hiding help checks the calculator
        // item again.
        assertTrue(drawer.getMenu().findItem(R.id.nav_help).isChecked());

        activity.findViewById(R.id.cl_Help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, helpText(activity));
        assertTrue(drawer.getMenu().findItem(R.id.nav_loan_calculator).isChecked());
        assertFalse(drawer.getMenu().findItem(R.id.nav_help).isChecked());
    }

    @Test
    public void eachScreensHelpShowsOnlyTheFirstTimeItIsReached() {
        LoanCalculatorActivity activity = start();
        tap(activity, R.id.nav_my_loans);
        assertEquals(activity.getString(R.string.help_my_loans), helpText(activity));
        activity.findViewById(R.id.cl_Help).performClick();
        // the calculator was reached during start-up: its help comes on the first return
        tap(activity, R.id.nav_loan_calculator);
        assertEquals(activity.getString(R.string.help_loan_calculator), helpText(activity));
        activity.findViewById(R.id.cl_Help).performClick();

        // My loans has already been reached, so its help does not show a second time.
        tap(activity, R.id.nav_my_loans);
        assertEquals(null, helpText(activity));
    }

    @Test
    public void helpOnADestinationWithoutADrawerItemClosesCleanly() {
        // the first start stands on the themes dialog, which has no drawer item
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // From the themes dialog, help shows the general text, and a tap on the overlay hides it
        // again.
        tap(activity, R.id.nav_help);
        assertEquals(activity.getString(R.string.help_general), helpText(activity));
        activity.findViewById(R.id.cl_Help).performClick();
        assertEquals(null, helpText(activity));
    }

    @Test
    public void backWhileHelpShowsHidesItAndStays() {
        LoanCalculatorActivity activity = start();
        tap(activity, R.id.nav_help);
        // Back is sent as a down event then an up event, like a key press. It hides help, the
        // activity keeps running, and the calculator stays the current destination.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, helpText(activity));
        assertFalse(activity.isFinishing());
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.nav_loan_calculator, nav.getCurrentDestination().getId());
    }
}
