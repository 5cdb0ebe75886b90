/*
 * Tests the payment schedule in calculator and loan mode, along with the extra payment screen.
 * Every test first calls start(fullEdition), which marks the themes as asked, can record a paid
 * subscription through BillingTestAccess, starts a visible activity and waits until the
 * calculator's view model has loaded its loan. The @After method clears the billing state.
 * makeSchedule fills the calculator with 1000 at 12 % over 12 months and makes the schedule, and
 * openExtraPayment opens the extra payment form, picks a date from the dialog and waits for the
 * preview. The class's own waitFor advances the main looper while sleeping, so both posted tasks
 * and background work make progress. The find method searches fragment managers recursively for
 * the shown fragment of a type.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

/**
 * The payments schedule (calculator and loan mode) and its extra payments, reached as a person does: the
 * calculator filled with 1000 at 12 % over 12 months, the payment calculated and the schedule made.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsFragmentTest {
    /**
     * start() sets this and nav, so every test has to call start() before any helper.
     */
    private LoanCalculatorActivity activity;
    private NavController nav;

    @After
    public void tearDown() {
        // Paid state would otherwise carry into the next test, which expects the free edition
        // unless it asks for the full one.
        BillingTestAccess.clear();
    }

    private void start(boolean fullEdition) throws InterruptedException {
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        // Marking this subscription as paid before the activity starts makes the app treat it as
        // the full edition, which enables the repeat fields.
        if (fullEdition) BillingTestAccess.setPaid("full_version_monthly");
        activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().visible().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // The calculator fragment has to exist with its view and report its loan as loaded before
        // any field is typed into.
        waitFor(() -> calculator() != null && calculator().loanViewModel.isLoanLoaded());
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds. Each round moves the looper's clock 20 ms and sleeps
        // 10 ms of real time for other threads, which is about 2.5 s of real waiting in all. One
        // last idle runs before the assertion, which fails with "waited in vain" if the condition
        // is still false.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // The search goes depth first through each fragment's child manager. It returns the first
        // instance of the type that has a view, so fragments whose views are gone, like those on
        // the back stack, are skipped. It returns null when there is no match.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private CalculatorFragment calculator() {
        return find(activity.getSupportFragmentManager(), CalculatorFragment.class);
    }

    private PaymentsFragment payments() {
        return find(activity.getSupportFragmentManager(), PaymentsFragment.class);
    }

    private TextView text(int id) {
        View view = activity.findViewById(id);
        // Callers can pass either a TextInputLayout id, which yields its inner EditText, or a
        // plain TextView id.
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view;
    }

    private int destination() {
        return nav.getCurrentDestination().getId();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_payments_list);
    }

    private List<PaymentViewModel> rows() {
        // This is the current value of the schedule's LiveData, which can be null before the
        // payments are built.
        return payments().getLoanViewModel().getPayments().getValue();
    }

    /** Calculator tab: amount, rate, term, calculate the payment; schedule tab: accrual, make the schedule. */
    private void makeSchedule(boolean monthlyAccrual) throws InterruptedException {
        // Only the monthly case sets the accrual field. With false, the field keeps the value it
        // already had.
        if (monthlyAccrual) text(R.id.s_interest_accrual).setText(activity.getString(R.string.monthly));
        calculatePayment(activity.getWindow().getDecorView(), "1000", "12", "12");
        assertEquals("88.85", text(R.id.l_monthly_payment).getText().toString());
        activity.findViewById(R.id.b_make_schedule).performClick();
        // Making the schedule navigates asynchronously, so the wait covers the destination change,
        // the list existing, the adapter being attached and at least one row.
        waitFor(() -> destination() == R.id.nav_loan_calculator_payments && list() != null && list().getAdapter() != null
                && list().getAdapter().getItemCount() > 0);
    }

    private View row(int position) throws InterruptedException {
        // RecyclerView binds only rows near the visible area. Scrolling first and waiting for the
        // view holder ensures the row exists before its view is returned.
        list().scrollToPosition(position);
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // ---- the extra payment screen ----

    private View extraForm() {
        // The form has no id of its own, so it is reached as the parent of the payment date
        // layout, and other fields are found by position inside it.
        return (View) activity.findViewById(R.id.l_PaymentDate).getParent();
    }

    /** The amount field: the layout right after the payment date. */
    private TextView extraAmount() {
        ViewGroup form = (ViewGroup) extraForm();
        // The amount layout is taken to be the form's next child after the payment date layout.
        return ((TextInputLayout) form.getChildAt(form.indexOfChild(activity.findViewById(R.id.l_PaymentDate)) + 1)).getEditText();
    }

    private TextInputLayout extraAmountLayout() {
        // The EditText sits inside an inner frame of its TextInputLayout, so the layout is two
        // parents up.
        return (TextInputLayout) extraAmount().getParent().getParent();
    }

    private View extraSaveButton() {
        ViewGroup form = (ViewGroup) extraForm();
        // The save button is the form's last child.
        return form.getChildAt(form.getChildCount() - 1);
    }

    private boolean previewShown() {
        // The preview counts as shown only when the next-payment value is visible and not the
        // placeholder "n/a".
        return activity.findViewById(R.id.tv_next_payment_value).getVisibility() == View.VISIBLE
                && !"n/a".contentEquals(text(R.id.tv_next_payment_value).getText());
    }

    /** Top add FAB, the payment date from the schedule dialog, the amount and the change type. */
    private void openExtraPayment(int paymentIndex, String amount, int changeType) throws InterruptedException {
        activity.findViewById(R.id.fab_top_add).performClick();
        waitFor(() -> destination() == R.id.nav_extra_payment);
        ((TextInputLayout) activity.findViewById(R.id.l_PaymentDate))
                .findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dates = latestDialog();
        // With monthly accrual, the date dialog offers exactly the 12 scheduled payment dates, and
        // the paymentIndex picks one of them by position.
        assertEquals(12, dates.getListView().getAdapter().getCount());
        dates.getListView().performItemClick(null, paymentIndex, paymentIndex);
        extraAmount().setText(amount);
        // The change type is chosen by setting the dropdown's text to the given string resource.
        text(R.id.s_LoanChangeType).setText(activity.getString(changeType));
        waitFor(this::previewShown);
    }

    @Test
    public void calculatedLoanShowsItsScheduleAndSummary() throws InterruptedException {
        start(false);
        // The start date four months back on the 1st (what the start date picker sets).
        Calendar start = Calendar.getInstance();
        // The start date is moved four months back and set to the 1st, so four monthly payment
        // dates are on or before today.
        start.add(Calendar.MONTH, -4);
        start.set(Calendar.DAY_OF_MONTH, 1);
        calculator().loanViewModel.setStartDate(start);
        // If today is the 1st, the payment due today counts as upcoming, leaving 3 past payments;
        // on any other day all 4 are past.
        int past = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 3 : 4;
        makeSchedule(true);

        assertEquals(12, list().getAdapter().getItemCount());
        assertFalse("no undo in calculator mode", shadowOf(activity).getOptionsMenu().findItem(R.id.action_rollback).isVisible());
        // The first payment is 88.85, of which interest is 10 on 1000 and principal is 78.85,
        // leaving 921.15.
        assertEquals("$88.85 ($921.15)", rows().get(0).getAmounts());
        // The schedule's interest comes to 66.18 at two decimals, a cent below the calculator
        // tab's figure for the same loan.
        assertEquals("66.18", payments().getLoanViewModel().getInterestAmount().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        // Scrolled to the first upcoming payment, one row earlier so the last past one shows.
        RecyclerView.LayoutManager layout = list().getLayoutManager();
        // The list is scrolled so the last past payment is the first visible row.
        assertEquals(past - 1, layout.getPosition(list().getChildAt(0)));
        View lastPast = row(past - 1), firstUpcoming = row(past);
        assertEquals(rows().get(past).getDate(), rowText(firstUpcoming, R.id.tv_payment_date));
        assertTrue(rowText(firstUpcoming, R.id.tv_payment_amounts).startsWith("$88.85 ("));
        assertTrue(rowText(firstUpcoming, R.id.tv_payment_parts).startsWith("Principal $"));
        int faded = ((TextView) lastPast.findViewById(R.id.tv_payment_date)).getCurrentTextColor();
        // The last past payment's date is drawn in a different colour from the first upcoming one.
        assertNotEquals(faded, ((TextView) firstUpcoming.findViewById(R.id.tv_payment_date)).getCurrentTextColor());

        // Summary: the balance after the last past payment, the pay-off date, the next payment.
        String afterLastPast = rows().get(past - 1).getAmounts();
        // The remaining amount is the balance inside the parentheses of the last past row; for
        // example, "$88.85 ($921.15)" gives "$921.15".
        assertEquals(afterLastPast.substring(afterLastPast.indexOf('(') + 1, afterLastPast.length() - 1),
                text(R.id.tv_l_RemainingAmount_value).getText().toString());
        assertEquals(rows().get(11).getDate(), text(R.id.tv_l_PayoffDate_value).getText().toString());
        assertEquals("$88.85", text(R.id.tv_l_NextPaymentAmount_value).getText().toString());
        assertEquals(rows().get(past).getDate(), text(R.id.tv_l_NextPaymentDate_value).getText().toString());

        // Calculator mode: no edit FAB; the add FAB opens an extra payment dated today.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_edit).getVisibility());
        activity.findViewById(R.id.fab_top_add).performClick();
        waitFor(() -> destination() == R.id.nav_extra_payment);
        // A new extra payment defaults to today's date in the app's date format.
        assertEquals(LoanConverters.getDateFormatter().format(new Date()), text(R.id.l_PaymentDate).getText().toString());
    }

    @Test
    public void extraPaymentPreviewsItsEffectAndSavesAShorterSchedule() throws InterruptedException {
        start(false);
        makeSchedule(true);
        // The 3rd payment, 300, reducing the term.
        openExtraPayment(2, "300", R.string.reducing_loan_term);
        // The balances run 921.15 and then 841.51, and the third payment of 300 has 8.42 interest
        // and 291.58 principal, leaving 549.93.
        assertEquals("$88.85", text(R.id.tv_next_payment_value).getText().toString());
        assertEquals("$549.93", text(R.id.tv_remaining_amount_value).getText().toString());
        assertEquals("$48.32", text(R.id.tv_interest_amount_value).getText().toString());
        ViewGroup panel = activity.findViewById(R.id.tl_info_panel);
        View repayment = activity.findViewById(R.id.tv_repayment_date_value);
        // The shortening shows in the label next to the repayment date: 12 payments become 10.
        assertEquals("-2 months", ((TextView) panel.getChildAt(panel.indexOfChild(repayment) + 1)).getText().toString());
        // The free edition leaves the repeat fields off.
        assertFalse(activity.findViewById(R.id.s_RepeatMode).isEnabled());
        // Clearing the amount hides the preview; typing it again brings the preview back.
        extraAmount().setText("");
        waitFor(() -> !previewShown());
        extraAmount().setText("300");
        waitFor(this::previewShown);

        // Saving returns to the schedule with 10 rows, the third showing the 300 payment. The
        // pay-off date becomes the tenth row's date.
        extraSaveButton().performClick();
        waitFor(() -> destination() == R.id.nav_loan_calculator_payments && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 10);
        assertEquals("$300.00 ($549.93)", rows().get(2).getAmounts());
        assertEquals(rows().get(9).getDate(), text(R.id.tv_l_PayoffDate_value).getText().toString());
    }

    @Test
    public void deletingTheExtraPaymentRebuildsTheScheduleAndItsSummary() throws InterruptedException {
        start(false);
        makeSchedule(true);
        openExtraPayment(2, "300", R.string.reducing_loan_term);
        extraSaveButton().performClick();
        waitFor(() -> destination() == R.id.nav_loan_calculator_payments && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 10);
        // A long press on a planned payment offers nothing; on the extra payment it asks first.
        ShadowDialog.reset();
        // performLongClick returns false when nothing handles it, which is the case for a planned
        // payment.
        assertFalse(row(1).performLongClick());
        assertTrue(row(2).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 12);
        // Without the extra payment, the third row is a plain payment again: 841.51 minus its
        // 80.43 of principal leaves 761.08.
        assertEquals("$88.85 ($761.08)", rows().get(2).getAmounts());
        // The summary is updated after the list, so this waits for the pay-off date to match the
        // twelfth row again.
        waitFor(() -> rows().get(11).getDate().contentEquals(text(R.id.tv_l_PayoffDate_value).getText()));
    }

    @Test
    public void emptyAmountShowsThePaymentErrorAndLeavingWithChangesAsksFirst() throws InterruptedException {
        start(false);
        makeSchedule(true);
        activity.findViewById(R.id.fab_top_add).performClick();
        waitFor(() -> destination() == R.id.nav_extra_payment);
        // Saving with an empty amount puts the error on the amount layout. String.valueOf turns a
        // missing error into "null", so the comparison fails with readable text.
        extraSaveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_amount_not_set), String.valueOf(extraAmountLayout().getError()));

        extraAmount().setText("50");
        shadowOf(Looper.getMainLooper()).idle();
        // A typed amount counts as a change, so back asks before leaving.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = latestDialog();
        assertEquals(activity.getString(R.string.extra_payment_changed_question),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps the form open, and the positive one on a second back press
        // leaves without saving, so the schedule keeps 12 rows.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_extra_payment, destination());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> destination() == R.id.nav_loan_calculator_payments);
        assertEquals(12, rows().size());
    }

    @Test
    public void fullEditionRepeatsAnExtraPaymentMonthly() throws InterruptedException {
        start(true);
        // Daily accrual; the start on the 5th of this month (what the start date picker sets).
        Calendar start = Calendar.getInstance();
        // The payments of this loan fall on the 5th, so any payment on the 10th must come from the
        // repeated extra payment.
        start.set(Calendar.DAY_OF_MONTH, 5);
        calculator().loanViewModel.setStartDate(start);
        makeSchedule(false);
        assertEquals(12, rows().size());
        // A tap on the first payment opens it; 50 on the 10th of each month, three times.
        row(0).performClick();
        waitFor(() -> destination() == R.id.nav_extra_payment);
        // The repeat mode is enabled in the full edition, but the repeat days stay disabled until
        // a mode is chosen.
        assertTrue(activity.findViewById(R.id.s_RepeatMode).isEnabled());
        assertFalse(activity.findViewById(R.id.s_RepeatDays).isEnabled());
        extraAmount().setText("50");
        text(R.id.s_RepeatMode).setText(activity.getString(R.string.every_month));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.s_RepeatDays).isEnabled());
        // The days are typed as a list with a trailing separator, and the repetition count limits
        // the series to 3.
        text(R.id.s_RepeatDays).setText("10, ");
        text(R.id.l_RepetitionTerm).setText("3");
        waitFor(this::previewShown);
        extraSaveButton().performClick();
        // 12 planned payments plus 3 repeats give 15 rows.
        waitFor(() -> destination() == R.id.nav_loan_calculator_payments && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 15);
        int tenth = 0;
        for (PaymentViewModel payment : rows()) {
            // Every row on the 10th must be one of the 50.00 extra payments, and exactly three
            // such rows must exist.
            if (payment.getDateCalendar().get(Calendar.DAY_OF_MONTH) == 10) {
                assertTrue(payment.getAmounts().startsWith("$50.00 ("));
                tenth++;
            }
        }
        assertEquals(3, tenth);
    }

    @Test
    public void savedScheduleOpensInLoanModeWithEditRollbackAndDelete() throws InterruptedException {
        start(false);
        makeSchedule(true);
        // Saving from calculator mode stores the loan and switches to loan mode, where the edit
        // FAB appears.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(() -> destination() == R.id.nav_loan_payments && payments() != null && rows() != null && rows().size() == 12);
        long id = payments().getLoanViewModel().getLoanId();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_edit).getVisibility());
        // Rollback is hidden until the saved loan has been changed.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_rollback).isVisible());

        // A change (an extra payment) can be rolled back to the saved loan.
        openExtraPayment(2, "300", R.string.reducing_loan_term);
        extraSaveButton().performClick();
        // Saving the extra payment shortens the schedule to 10 rows and makes rollback available.
        // Rolling back brings back the saved 12.
        waitFor(() -> destination() == R.id.nav_loan_payments && rows() != null && rows().size() == 10);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_rollback).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_rollback);
        waitFor(() -> rows() != null && rows().size() == 12);

        // The edit FAB opens the loan, whose view schedule button comes back.
        activity.findViewById(R.id.fab_edit).performClick();
        waitFor(() -> destination() == R.id.nav_loan);
        // From the loan's editor, this button leads back to its schedule with the saved 12
        // payments.
        activity.findViewById(R.id.b_view_schedule).performClick();
        waitFor(() -> destination() == R.id.nav_loan_payments && payments() != null && rows() != null && rows().size() == 12);

        // Delete asks first, then removes the loan and leaves.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> destination() != R.id.nav_loan_payments);
        // The marker "unread" tells a read that never finished apart from one that returned null.
        // Only null passes the check.
        Object[] stored = {"unread"};
        Thread read = new Thread(() -> stored[0] = LoansApplication.getAppComponent().getRepository().getLocalLoan(id));
        read.start();
        read.join(5000);
        assertEquals(null, stored[0]);
    }

    private static Bundle loanArgs(long id) {
        Bundle args = new Bundle();
        // The loan id is passed under the key "LoanId", the argument the payments destination
        // reads.
        args.putLong("LoanId", id);
        return args;
    }

    @Test
    public void loanWithoutPaymentsGoesToRollback() throws InterruptedException {
        start(false);
        calculatePayment(activity.getWindow().getDecorView(), "1000", "12", "12");
        text(R.id.l_loan_name).setText("Car");
        activity.findViewById(R.id.b_save_loan).performClick();
        waitFor(() -> destination() == R.id.nav_loan);
        // The id of the loan just saved is read from the editor's view model so the payments
        // screen can be opened for it.
        long id = find(activity.getSupportFragmentManager(), LoanEditFragment.class).getLoanViewModel().getLoanId();
        List<Integer> visited = new java.util.ArrayList<>();
        // NavController calls a newly added listener at once with the current destination, which
        // is why the loan screen is the first entry recorded.
        nav.addOnDestinationChangedListener((controller, destination, arguments) -> visited.add(destination.getId()));
        // Opened as the payment reminder opens it.
        nav.navigate(R.id.nav_loan_payments, loanArgs(id));
        // The three entries are the current loan screen, the payments screen opened here, and the
        // loan screen the app returns to because this loan has no payments.
        waitFor(() -> visited.size() == 3);
        assertEquals(java.util.Arrays.asList(R.id.nav_loan, R.id.nav_loan_payments, R.id.nav_loan), visited);
    }

    @Test
    public void dailyAccrualPicksThePaymentDateFromACalendarWithinTheTerm() throws InterruptedException {
        // West of UTC, where a picker day read in local time would be the day before.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // America/New_York lies west of UTC, so a UTC-midnight picker value read in local time
        // falls on the previous day.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            start(false);
            makeSchedule(false);
            activity.findViewById(R.id.fab_top_add).performClick();
            waitFor(() -> destination() == R.id.nav_extra_payment);
            ((TextInputLayout) activity.findViewById(R.id.l_PaymentDate))
                    .findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDatePicker<?> picker = find(activity.getSupportFragmentManager(), MaterialDatePicker.class);
            CalendarConstraints constraints = null;
            // The picker's CalendarConstraints is found by scanning its argument values by type,
            // not by a key.
            for (String key : picker.requireArguments().keySet())
                if (picker.requireArguments().get(key) instanceof CalendarConstraints)
                    constraints = (CalendarConstraints) picker.requireArguments().get(key);
            LoanEditFragment extra = find(activity.getSupportFragmentManager(), ExtraPaymentFragment.class);
            Calendar start = extra.getLoanViewModel().getStartDateClone();
            Calendar payOff = extra.getLoanViewModel().getPayOffDate();
            // Valid days lie strictly between the start and the pay-off date: the start day and
            // the pay-off day are refused, while the day after the start and the day before the
            // pay-off are allowed.
            assertFalse(constraints.getDateValidator().isValid(utcDay(start, 0)));
            assertTrue(constraints.getDateValidator().isValid(utcDay(start, 1)));
            assertTrue(constraints.getDateValidator().isValid(utcDay(payOff, -1)));
            assertFalse(constraints.getDateValidator().isValid(utcDay(payOff, 0)));
        } finally {
            // The default time zone is restored even if an assertion fails, so later tests keep
            // the original zone.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void earlyRepaymentActionsCompareAndPrintWithTheirDefaults() {
        CalculatorScheduleDirections.EarlyRepaymentCalcAction action = CalculatorScheduleDirections.toEarlyRepaymentCalc().setPaymentId(7);
        CalculatorScheduleDirections.EarlyRepaymentCalcAction same = CalculatorScheduleDirections.toEarlyRepaymentCalc().setPaymentId(7);
        // Two actions with the same payment id must be equal and have equal hash codes. The string
        // form lists every argument, with the defaults 0, true and -1 for the ones left unset.
        assertEquals(action, same);
        assertEquals(action.hashCode(), same.hashCode());
        assertTrue(action.toString().endsWith("{paymentId=7, paymentDate=0, isCalculator=true, loanId=-1}"));
    }

    /** The picker's value for a day: UTC midnight of it. */
    private static long utcDay(Calendar date, int addDays) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, time included, so the result is midnight in UTC. Year, month
        // and day come from the given calendar in its own zone, and addDays may roll into the next
        // or previous month.
        utc.clear();
        utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        utc.add(Calendar.DAY_OF_MONTH, addDays);
        return utc.getTimeInMillis();
    }
}
