/*
 * Computes a 1000 / 12 % / 12 month schedule in the older calculator and reads the first row's
 * interest text. It then switches the interest type in PlanSettingsActivity and computes again in
 * a new calculator. The settings change must come between the two firstInterest calls for the
 * second result to differ.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The older calculator's settings screen: its interest type changes the schedule. */
@RunWith(RobolectricTestRunner.class)
public class PlanSettingsActivityTest {

    @SuppressWarnings("unchecked")
    private static String firstInterest() {
        CreditActivity c = Robolectric.buildActivity(CreditActivity.class,
                new Intent().setClassName("ru.almeto.credit.calculator", CreditActivity.class.getName()))
                .setup().get();
        ((EditText) c.findViewById(R.id.etSum)).setText("1000");
        ((EditText) c.findViewById(R.id.etPercent)).setText("12");
        ((EditText) c.findViewById(R.id.etCreditTerm)).setText("12");
        c.findViewById(R.id.btnCalcShedule).performClick();
        idle();
        ListView lv = c.findViewById(R.id.lvPlan);
        // Each schedule row in the adapter is a map of display strings, so partPercent is the
        // row's interest already formatted, such as 10.00.
        return (String) ((Map<String, Object>) lv.getAdapter().getItem(0)).get("partPercent");
    }

    @Test
    public void dayModeChangesScheduleInterest() {
        // Month interest before the change: 1000 × 0.12 / 12 = 10.00.
        assertEquals("10.00", firstInterest());

        PlanSettingsActivity s = Robolectric.buildActivity(PlanSettingsActivity.class,
                new Intent().setClassName("ru.almeto.credit.calculator", PlanSettingsActivity.class.getName()))
                .setup().get();
        idle();
        ListView rows = s.getListView();
        // The settings list has three rows, and the interest type is the first.
        assertEquals(3, rows.getAdapter().getCount());
        // The interest type row, then "Daily" in its list.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle();
        // Item 1 is the second entry in the dialog's list, the daily type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        // Daily interest: the days of the month at rate / 365 (or 366), never exactly rate / 12.
        assertNotEquals("10.00", firstInterest());
    }
}
