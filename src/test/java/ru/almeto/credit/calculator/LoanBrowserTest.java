/*
 * Drives the older calculator and its loan browser under Robolectric. A schedule is computed in
 * CreditActivity, and then a LoanBrowser started with a mode extra saves, loads or deletes it.
 * Results are checked on screen and directly in the loan and savedSchedule tables through
 * PlanDBHelper. The browser is always started after the calculator's click, so it finds that
 * calculation to save or replace.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's loan list: save under a name, load back into the calculator, delete. */
@RunWith(RobolectricTestRunner.class)
public class LoanBrowserTest {

    /**
     * Mode 0 starts the activity without the KEY_MODE extra, as the calculator is started. setup()
     * runs create, start and resume, and the idle then runs anything those steps posted before the
     * activity is returned.
     */
    private static <T extends Activity> T start(Class<T> type, int mode) {
        Intent i = new Intent().setClassName("ru.almeto.credit.calculator", type.getName());
        if (mode != 0) i.putExtra(LoanBrowser.KEY_MODE, mode);
        T a = Robolectric.buildActivity(type, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds a 1000 / 12 % / 12 months schedule in the calculator, then saves it as "Car". */
    private static void saveCar(int mode) {
        CreditActivity c = start(CreditActivity.class, 0);
        ((EditText) c.findViewById(R.id.etSum)).setText("1000");
        ((EditText) c.findViewById(R.id.etPercent)).setText("12");
        ((EditText) c.findViewById(R.id.etCreditTerm)).setText("12");
        c.findViewById(R.id.btnCalcShedule).performClick();

        LoanBrowser b = start(LoanBrowser.class, mode);
        ((EditText) b.findViewById(R.id.etLoanName)).setText("Car");
        b.findViewById(R.id.btnSaveLoan).performClick();
    }

    private static void clickRow(ListView lv, int row) {
        // getView builds a fresh row view for the position, and performItemClick hands it to the
        // list's item listener with the row index as both position and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    @Test
    public void saveThenLoadBringsTheLoanBack() {
        saveCar(LoanBrowser.SAVE_MODE);
        // 1000 at 12 % a year is 1 % a month, and the annuity payment is 88.85. Twelve payments
        // come to 1066.20, so about 66.19 of interest is stored, checked within 0.01.
        try (SQLiteDatabase db = new PlanDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT percentSum FROM loan WHERE name = ?", new String[]{"Car"})) {
            assertTrue(c.moveToFirst());
            // The loan keeps its interest total.
            assertEquals(66.19, c.getDouble(0), 0.01);
        }

        // Another calculation replaces the one on screen.
        CreditActivity other = start(CreditActivity.class, 0);
        ((EditText) other.findViewById(R.id.etSum)).setText("5000");
        ((EditText) other.findViewById(R.id.etPercent)).setText("7");
        ((EditText) other.findViewById(R.id.etCreditTerm)).setText("24");
        other.findViewById(R.id.btnCalcShedule).performClick();

        // In LOAD_MODE the list holds the one saved loan. Tapping its row puts the loan's name in
        // the name field, and the save button then loads that loan instead of saving.
        LoanBrowser b = start(LoanBrowser.class, LoanBrowser.LOAD_MODE);
        ListView lv = b.findViewById(R.id.lvLoans);
        assertEquals(1, lv.getAdapter().getCount());
        clickRow(lv, 0);
        assertEquals("Car", text(b, R.id.etLoanName));
        b.findViewById(R.id.btnSaveLoan).performClick();

        // A fresh calculator shows Car's values, not the 5000 calculation, so the loaded loan
        // replaced the one on screen. The sum is shown with a space between thousands and two
        // decimals, and the term as a whole number.
        CreditActivity back = start(CreditActivity.class, 0);
        assertEquals("1 000.00", text(back, R.id.etSum));
        assertEquals("12.00", text(back, R.id.etPercent));
        assertEquals("12", text(back, R.id.etCreditTerm));
        assertEquals("88.85", text(back, R.id.etPay));
        assertEquals(12, ((ListView) back.findViewById(R.id.lvPlan)).getAdapter().getCount());
    }

    @Test
    public void saveAsModeSavesTheLoan() {
        // SAVE_AS_MODE also writes a loan row named Car, and the count checks there is exactly
        // one.
        saveCar(LoanBrowser.SAVE_AS_MODE);
        try (SQLiteDatabase db = new PlanDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM loan WHERE name = ?", new String[]{"Car"})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void deleteRemovesTheLoanAndItsSchedule() {
        saveCar(LoanBrowser.SAVE_MODE);
        LoanBrowser b = start(LoanBrowser.class, LoanBrowser.LOAD_MODE);
        ListView lv = b.findViewById(R.id.lvLoans);
        clickRow(lv, 0);
        // The delete acts on the row picked in load mode. The list view taken before the click
        // then shows zero rows, so the browser refreshes its adapter in place, and the
        // savedSchedule count shows the payment rows went too.
        b.findViewById(R.id.btnDeleteLoan).performClick();

        assertEquals(0, lv.getAdapter().getCount());
        try (SQLiteDatabase db = new PlanDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM savedSchedule", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
