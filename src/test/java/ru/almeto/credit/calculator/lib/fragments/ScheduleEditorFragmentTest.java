/*
 * Checks the start screen's schedule tab end to end by typing into its views, pressing its buttons
 * and reading back both the views and the loan held by the edit fragment's view model. Each test
 * first fills the calculator tab with 1000 at 12 % over 12 months and switches to the schedule
 * tab. It then either builds a schedule, which navigates to the payments screen, or edits a
 * parameter of a schedule that already exists. Navigation, dialogs and the restored draft are
 * checked after each step, and the tests use await and the main looper to wait between steps.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.await;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.click;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.shown;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.start;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.tab;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.text;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.type;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;

import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ledger.LedgerRange;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * The schedule parameters tab of the start screen, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorFragmentTest {

    /**
     * Returns the id of the nav graph destination now shown in the activity's nav host, which the
     * tests compare with the calculator and payments destinations.
     */
    private static int destination(LoanCalculatorActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * Reads the bills straight from the loan in the shown LoanEditFragment's view model, so the
     * tests check the stored schedule and not only what the views show.
     */
    private static List<LedgerRange> schedule(LoanCalculatorActivity activity) {
        return shown(activity.getSupportFragmentManager(), LoanEditFragment.class).getLoanViewModel().getLoan().getBills();
    }

    /** Fills 1000 at 12 % over 12 months with its payment, then opens the schedule tab. */
    private static View fillCalculator(LoanCalculatorActivity activity) throws InterruptedException {
        // With these values the monthly rate is 1 %, so the annuity payment is 1000 × 0.01 / (1 −
        // 1.01^−12) ≈ 88.85 and the first month's interest is 10.00, as the tests below expect.
        View calc = tab(activity, CalculatorFragment.class);
        calculatePayment(calc, "1000", "12", "12");
        ((TabLayout) activity.findViewById(R.id.tl_loan_calculator)).getTabAt(1).select();
        // Runs the queued main-thread work so that the tab switch completes before tab() looks up
        // the schedule fragment's view.
        shadowOf(Looper.getMainLooper()).idle();
        return tab(activity, ScheduleEditorFragment.class);
    }

    private static void makeSchedule(LoanCalculatorActivity activity, View schedule) throws InterruptedException {
        // Building a schedule navigates away, so the helper waits until the payments destination
        // is current before the caller goes on.
        click(schedule, R.id.b_make_schedule);
        await(() -> destination(activity) == R.id.nav_loan_calculator_payments);
    }

    @Test
    public void makeScheduleShowsThePaymentsAndTheDraftComesBack() throws Exception {
        ActivityController<LoanCalculatorActivity> controller = start();
        LoanCalculatorActivity activity = controller.get();
        View schedule = fillCalculator(activity);
        String euro = LoansApplication.getAppComponent().getCurrencyManager().getCurrencyLabel("EUR");
        // With a start of 15/01/2027 and payday 15, the first payment is expected on the payday of
        // the next month, 15/02/2027.
        type(schedule, R.id.l_start_date, "15/01/2027");
        type(schedule, R.id.l_payday, "15");
        ((TextView) schedule.findViewById(R.id.s_interest_accrual)).setText(R.string.monthly);
        ((TextView) schedule.findViewById(R.id.s_currency)).setText(euro);
        click(schedule, R.id.sw_only_working_days);
        assertEquals("15/02/2027", text(schedule, R.id.l_first_payment_date));

        // Builds 12 bills whose last one leaves nothing owed and whose first interest is 1 % of
        // 1000, rounded to 10.00.
        makeSchedule(activity, schedule);
        assertEquals(R.id.nav_loan_calculator_payments, destination(activity));
        List<LedgerRange> bills = schedule(activity);
        assertEquals(12, bills.size());
        assertEquals(0, bills.get(11).getRemainingLoan().compareTo(BigDecimal.ZERO));
        assertEquals("10.00", bills.get(0).getInterest().setScale(2, RoundingMode.HALF_UP).toPlainString());

        // Back on the calculator, "view schedule" shows and leads to the payments again.
        activity.onBackPressed();
        await(() -> destination(activity) == R.id.nav_loan_calculator);
        View back = tab(activity, ScheduleEditorFragment.class);
        assertEquals(View.VISIBLE, back.findViewById(R.id.b_view_schedule).getVisibility());
        click(back, R.id.b_view_schedule);
        await(() -> destination(activity) == R.id.nav_loan_calculator_payments);
        assertEquals(R.id.nav_loan_calculator_payments, destination(activity));

        // Destroys the activity and starts a new one, so every value read below must come from the
        // stored draft and not from the old views.
        controller.pause().stop().destroy();
        LoanCalculatorActivity again = start().get();
        View calc = tab(again, CalculatorFragment.class);
        View restored = tab(again, ScheduleEditorFragment.class);
        assertEquals("88.85", text(calc, R.id.l_monthly_payment));
        assertEquals("15/01/2027", text(restored, R.id.l_start_date));
        assertEquals("15", text(restored, R.id.l_payday));
        assertEquals(again.getString(R.string.monthly), text(restored, R.id.l_interest_accrual));
        assertEquals(euro, text(restored, R.id.l_currency));
        assertTrue(((Checkable) restored.findViewById(R.id.sw_only_working_days)).isChecked());
        // The 12 bills also come back with the draft, so the new activity's loan still has a
        // schedule.
        assertEquals(12, schedule(again).size());
    }

    @Test
    public void makeScheduleAsksFirstWhenPaymentsExist() throws Exception {
        LoanCalculatorActivity activity = start().get();
        makeSchedule(activity, fillCalculator(activity));
        activity.onBackPressed();
        await(() -> destination(activity) == R.id.nav_loan_calculator);
        LedgerRange first = schedule(activity).get(0);

        View schedule = tab(activity, ScheduleEditorFragment.class);
        click(schedule, R.id.b_make_schedule);
        // With bills already present, building again must first show a dialog with the schedule
        // exists message instead of navigating.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.schedule_exists_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition holds at once; the checks after it show that declining left the
        // destination unchanged and kept the same first bill object, so nothing was rebuilt.
        await(() -> true);
        assertEquals(R.id.nav_loan_calculator, destination(activity));
        assertSame(first, schedule(activity).get(0));

        click(schedule, R.id.b_make_schedule);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> destination(activity) == R.id.nav_loan_calculator_payments);
        assertEquals(R.id.nav_loan_calculator_payments, destination(activity));
        assertEquals(12, schedule(activity).size());
    }

    @Test
    public void changingAParameterOfAScheduleAsksToClearIt() throws Exception {
        LoanCalculatorActivity activity = start().get();
        View schedule = fillCalculator(activity);
        type(schedule, R.id.l_start_date, "15/02/2027");
        // Payday 31 differs from the start date's day, so the checks below can tell the restored
        // payday apart from one derived from a date.
        type(schedule, R.id.l_payday, "31");
        makeSchedule(activity, schedule);
        activity.onBackPressed();
        await(() -> destination(activity) == R.id.nav_loan_calculator);
        View editor = tab(activity, ScheduleEditorFragment.class);

        // Declining keeps the schedule and puts back the start date and the payday as typed.
        type(editor, R.id.l_start_date, "01/03/2027");
        // Editing the start date of a loan that has bills raises a dialog that asks whether to
        // clear the schedule.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_schedule_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining puts back both the old start date and payday 31, and the bills stay.
        await(() -> text(editor, R.id.l_start_date).equals("15/02/2027"));
        assertEquals("15/02/2027", text(editor, R.id.l_start_date));
        assertEquals("31", text(editor, R.id.l_payday));
        assertTrue(schedule(activity).size() > 0);

        // Accepting clears the schedule and keeps the new date, whose day becomes the payday.
        type(editor, R.id.l_start_date, "01/03/2027");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting empties the bill list and hides the view schedule button. The new date
        // 01/03/2027 stays, and its day, 1, becomes the payday in place of 31.
        await(() -> editor.findViewById(R.id.b_view_schedule).getVisibility() != View.VISIBLE);
        assertEquals(0, schedule(activity).size());
        assertEquals(View.GONE, editor.findViewById(R.id.b_view_schedule).getVisibility());
        assertEquals("01/03/2027", text(editor, R.id.l_start_date));
        assertEquals("1", text(editor, R.id.l_payday));
    }

    @Test
    public void pickedStartDateKeepsItsDayInAnyTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone behind UTC, so a picker value taken at UTC midnight and read in local time would
        // fall on the day before; the test proves the typed day survives the round trip.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            LoanCalculatorActivity activity = start().get();
            View schedule = fillCalculator(activity);
            type(schedule, R.id.l_start_date, "15/01/2027");

            // The picker opens on the start date; confirming it keeps that day.
            schedule.findViewById(R.id.l_start_date).findViewById(R.id.text_input_end_icon).performClick();
            FragmentManager fm = shown(activity.getSupportFragmentManager(), ScheduleEditorFragment.class).getParentFragmentManager();
            // The picker is a dialog fragment tagged selectStartDate in the parent fragment
            // manager, and it opens asynchronously, hence the waits for it to appear and then to
            // go away.
            await(() -> fm.findFragmentByTag("selectStartDate") != null);
            ((DialogFragment) fm.findFragmentByTag("selectStartDate")).getDialog().findViewById(R.id.confirm_button).performClick();
            await(() -> fm.findFragmentByTag("selectStartDate") == null);
            assertEquals("15/01/2027", text(schedule, R.id.l_start_date));
        } finally {
            // Puts back the default zone so that the tests that follow do not run in New York
            // time.
            TimeZone.setDefault(zone);
        }
    }
}
