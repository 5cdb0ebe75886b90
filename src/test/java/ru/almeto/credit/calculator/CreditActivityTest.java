/*
 * Drives the older loan calculator screen under Robolectric by typing into its fields, clicking
 * its buttons and reading views and list rows back, with 1000 at 12 % for 12 months as the
 * recurring case. Each test begins with a fresh activity and drains the main looper after actions
 * that post work, so results are read only once they have settled. Schedule rows are read as maps
 * keyed by column name. The tests also cover the payment editor dialog across a rebuild, the
 * start-date picker, the options menu, the rating prompt and the banner.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The older calculator screen, started by an explicit intent and driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    /**
     * Builds the activity from an explicit ACTION_MAIN intent naming the class in the app package,
     * then runs it through create, start and resume.
     */
    private CreditActivity start() {
        CreditActivity a = Robolectric.buildActivity(CreditActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("ru.almeto.credit.calculator",
                        CreditActivity.class.getName())).setup().get();
        // Drains posted main-thread work so anything the activity schedules during startup has
        // happened before a test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Every field is read as a TextView, which also covers EditText, and turned into a plain
     * String for exact comparison with the formatted numbers.
     */
    private static String text(CreditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types amount, rate and term (and clears the payment) as a person would. */
    private static void type(CreditActivity a, String sum, String rate, String term, String pay) {
        ((EditText) a.findViewById(R.id.etSum)).setText(sum);
        ((EditText) a.findViewById(R.id.etPercent)).setText(rate);
        ((EditText) a.findViewById(R.id.etCreditTerm)).setText(term);
        ((EditText) a.findViewById(R.id.etPay)).setText(pay);
    }

    /**
     * The schedule adapter's items are maps from column key to value, so the cast is unchecked;
     * asking for a key a row lacks gives null.
     */
    @SuppressWarnings("unchecked")
    private static String cell(ListView lv, int row, String key) {
        return (String) ((Map<String, Object>) lv.getAdapter().getItem(row)).get(key);
    }

    /**
     * Click, then idle, because the tab switch and the list fill finish only after queued
     * main-thread work runs.
     */
    private static void schedule(CreditActivity a) {
        a.findViewById(R.id.btnCalcShedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calculatePaymentThenAmount() {
        // A monthly rate of 12 / 12 = 1 % gives an annuity of 1000 × 0.01 / (1 − 1.01^−12) ≈
        // 88.8488, shown as 88.85; 12 × 88.8488 − 1000 ≈ 66.19 of interest.
        CreditActivity a = start();
        type(a, "1000", "12", "12", "");
        a.findViewById(R.id.btnCalcPay).performClick();
        assertEquals("88.85", text(a, R.id.etPay));
        assertEquals("66.19", text(a, R.id.etInterestSum));

        // The amount from a typed payment: 88.85 a month for 12 months at 12 %.
        ((EditText) a.findViewById(R.id.etSum)).setText("");
        // Working backwards, 88.85 × (1 − 1.01^−12) / 0.01 ≈ 1000.014, so rounding the payment
        // leaves a cent more than the original amount, printed with a space as the thousands
        // separator.
        a.findViewById(R.id.btnCalcSum).performClick();
        assertEquals("1 000.01", text(a, R.id.etSum));
    }

    @Test
    public void scheduleFillsPlannerList() {
        CreditActivity a = start();
        type(a, "1000", "12", "12", "");
        schedule(a);

        // Making the schedule also switches the tab host to the tab tagged planner.
        assertEquals("planner", ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        ListView lv = a.findViewById(R.id.lvPlan);
        assertEquals(12, lv.getAdapter().getCount());
        assertEquals("88.85", text(a, R.id.etPay));
        // The first month's interest is 1000 × 1 % = 10.00, and after the twelfth payment the
        // remaining debt must be exactly zero.
        assertEquals("10.00", cell(lv, 0, "partPercent"));
        assertEquals("0.00", cell(lv, 11, "debt"));
        assertEquals("66.19", text(a, R.id.tvSheduleInterest));
    }

    @Test
    public void longPressEditsOnePayment() {
        CreditActivity a = start();
        type(a, "1000", "12", "12", "");
        schedule(a);
        ListView lv = a.findViewById(R.id.lvPlan);
        // Taken before the edit because the assertions below read the list's adapter again
        // afterwards, once it holds the recalculated rows.
        String debtBefore = cell(lv, 3, "debt");

        // The listener is called directly with a null view; position 2 is the third payment.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText pay = dlg.findViewById(R.id.pietPay);
        // The dialog opens pre-filled with that row's current payment.
        assertEquals("88.85", pay.getText().toString());
        pay.setText("300");
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter after = lv.getAdapter();
        assertEquals(12, after.getCount());
        assertEquals("300.00", cell(lv, 2, "pay"));
        // The row before the edited one keeps its original payment.
        assertEquals("88.85", cell(lv, 1, "pay"));
        // Reduce-payment mode: the rows after the edited one pay less and still end at 0.
        assertNotEquals(debtBefore, cell(lv, 3, "debt"));
        assertTrue(Double.parseDouble(cell(lv, 3, "pay")) < 88.85);
        assertEquals("0.00", cell(lv, 11, "debt"));
    }

    @Test
    public void paymentDialogSurvivesRotation() {
        // This test builds the activity without an intent, unlike start(), and keeps the
        // controller so the same instance can be paused, stopped, saved and destroyed.
        ActivityController<CreditActivity> c = Robolectric.buildActivity(CreditActivity.class).setup();
        type(c.get(), "1000", "12", "12", "");
        schedule(c.get());
        ListView lv = c.get().findViewById(R.id.lvPlan);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 11, 11);
        Dialog dlg = ShadowDialog.getLatestDialog();
        String date = ((TextView) dlg.findViewById(R.id.pitvDate)).getText().toString();

        // Rotation: the framework keeps the open managed dialog with the activity's state
        // (Robolectric's showDialog does not, so its part is added here).
        Bundle state = new Bundle(), dialogs = new Bundle();
        // The framework recreates saved managed dialogs by the ids in this array, so 2 has to be
        // the id the activity used when it showed the payment editor.
        dialogs.putIntArray("android:savedDialogIds", new int[]{2});
        dialogs.putBundle("android:dialog_2", dlg.onSaveInstanceState());
        // The dialog bundle is put into the state only after saveInstanceState has filled it, and
        // the state is then handed to a new activity built from it.
        c.pause().stop().saveInstanceState(state).destroy();
        state.putBundle("android:savedDialogs", dialogs);
        Robolectric.buildActivity(CreditActivity.class).setup(state);
        Dialog restored = ShadowDialog.getLatestDialog();
        // A different dialog object carrying the same date shows that the editor was rebuilt from
        // saved state for the same row.
        assertNotEquals(dlg, restored);
        assertEquals(date, ((TextView) restored.findViewById(R.id.pitvDate)).getText().toString());
    }

    @Test
    public void startDatePickerSetsScheduleStart() {
        CreditActivity a = start();
        TextView date = a.findViewById(R.id.tvStartDate);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN touch at (1, 1) is dispatched instead of a click; the assertions
        // expect it to open the date picker.
        date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        // DatePicker months count from 0, so month 0 is January and the field shows 15.01.2030.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15.01.2030", date.getText().toString());

        type(a, "1000", "12", "12", "");
        schedule(a);
        // With a start of 15 January the first payment falls one month later.
        assertTrue(cell((ListView) a.findViewById(R.id.lvPlan), 0, "date").startsWith("15 Feb 2030"));
    }

    @Test
    public void menuNewSaveLoadSettings() {
        CreditActivity a = start();
        type(a, "1000", "12", "12", "");
        a.findViewById(R.id.btnCalcPay).performClick();
        Window w = a.getWindow();

        // Each menu action is fired by item id; the next-started-activity queue is consumed in
        // turn, so each read sees only the intent that action started.
        assertTrue(w.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 2, 0));
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanBrowser.class.getName(), save.getComponent().getClassName());
        assertEquals(LoanBrowser.SAVE_MODE, save.getIntExtra(LoanBrowser.KEY_MODE, 0));

        assertTrue(w.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 4, 0));
        Intent load = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanBrowser.class.getName(), load.getComponent().getClassName());
        assertEquals(LoanBrowser.LOAD_MODE, load.getIntExtra(LoanBrowser.KEY_MODE, 0));

        assertTrue(w.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0));
        assertEquals(PlanSettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Item 6 clears the inputs instead of starting anything, so its return value goes
        // unchecked.
        w.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 6, 0);
        assertEquals("", text(a, R.id.etSum));
        assertEquals("", text(a, R.id.etPay));
        assertEquals("", text(a, R.id.etPercent));
    }

    @Test
    public void ratePromptOnSixthStartOpensStore() {
        // Stores 5 in the RATE counter before the activity starts; with that value the rating
        // prompt must appear at this start.
        PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("RATE", 5).commit();
        CreditActivity a = start();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertNotNull(dlg);
        ((AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.almeto.credit.calculator", store.getDataString());
        // Accepting the prompt opens the store page through a market: URI and leaves 100 in the
        // counter.
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(a).getInt("RATE", 0));
    }

    @Test
    public void oldBannerStandInShowsFirst() {
        CreditActivity a = start();
        LinearLayout main = a.findViewById(R.id.mainLayout);
        // The first child of the main layout must be a visible AdView, so nothing is placed above
        // the banner.
        assertTrue(main.getChildAt(0) instanceof com.google.ads.AdView);
        assertTrue(main.getChildAt(0).isShown());
    }
}
