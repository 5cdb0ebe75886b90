/*
 * Covers the theme picker in two places: the dialog shown on the first start and the Themes screen
 * opened from the drawer. The first test starts the activity twice, checking that the dialog
 * appears once with four themes and that the settings flag is set so the second start shows none.
 * The second test lays out the themes list by hand, checks each row's icon, name and selection
 * marker, and then taps the second theme. It expects that choice to be stored and the activity to
 * be recreated with the matching primary colour, which primaryColor reads from the activity's
 * theme.
 */
package ru.almeto.credit.calculator.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.almeto.credit.calculator.R;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * resolveAttribute is called with resolveRefs true, so value.data holds the final colour and
     * not a reference to it. Comparing this value tells which theme an activity was created with.
     */
    private static int primaryColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void themesDialogShowsOnlyOnTheFirstStart() {
        // No setThemesAsked call precedes this, so this is a first start and the themes dialog
        // should appear.
        Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_Themes);
        // The dialog's list offers exactly four themes.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(LoansApplication.getAppComponent().getSettings().isThemesAsked());

        // The second activity reads the flag the first start persisted. The calculator is shown
        // with no new dialog.
        LoanCalculatorActivity second = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = Navigation.findNavController(second, R.id.nav_host_fragment);
        assertEquals(R.id.nav_loan_calculator, nav.getCurrentDestination().getId());
        // Identity, not equality: the latest dialog must still be the one the first start showed.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void choosingAThemeSavesItAndRecreatesTheActivityInIt() {
        // visible() attaches the window, so the list's views can be measured, laid out and
        // clicked.
        ActivityController<LoanCalculatorActivity> controller =
                Robolectric.buildActivity(LoanCalculatorActivity.class).setup().visible();
        LoanCalculatorActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_themes, 0);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_Themes);
        // Robolectric runs no real layout pass here. Measuring and laying out at 1000 by 4000
        // pixels makes the RecyclerView bind all four rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(4, list.getChildCount());
        String[] names = {"Blue", "Green", "Purple", "Dark"};
        for (int i = 0; i < 4; i++) {
            // Each row is read by position: child 0 is the icon, child 1 the selection marker and
            // child 2 the name. The marker must be visible only on row 0, the theme in use before
            // any choice.
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
            assertEquals(names[i], ((TextView) row.getChildAt(2)).getText().toString());
            assertEquals(i == 0, row.getChildAt(1).getVisibility() == View.VISIBLE);
        }

        // Row 1 is Green, so the stored theme index must become 1.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LoansApplication.getAppComponent().getSettings().getTheme());
        // After recreation the controller hands back the new instance, so this must differ from
        // the old activity.
        LoanCalculatorActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        // The recreated activity's colorPrimary must equal green_500, showing it was built with
        // the chosen theme.
        assertEquals(recreated.getColor(R.color.green_500), primaryColor(recreated));
    }
}
