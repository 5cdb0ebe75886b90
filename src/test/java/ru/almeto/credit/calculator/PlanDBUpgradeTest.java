/*
 * Writes a loan and its three payments straight into the old tables through PlanDBHelper, closes
 * that connection, then starts LoanCalculatorActivity. It checks that My loans lists the loan and
 * that its payments screen fills. The old rows must be on disk and the helper closed before the
 * app's first query opens the same file. The drawer is driven by calling onNavigationItemSelected
 * directly, and each check waits with MainLooper.waitFor because the lists fill only after their
 * data arrives.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * A user of the old version updates: the "PlanDB" file that PlanDBHelper left at version 1, with a
 * saved loan and its schedule, is upgraded by the app's own Room open (StorageModule) on the first
 * start, and the loan is in My loans with its payments.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanDBUpgradeTest {

    @Test
    public void oldLoanShowsInMyLoansWithItsPayments() throws Exception {
        // The old version's file, written before the new version opens its database (Room opens
        // it lazily, on the first query after the start).
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        SQLiteDatabase old = new PlanDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues loan = new ContentValues();
        // Id 3 is the key that the three schedule rows point back to through S_LOANID_COLUMN.
        loan.put(PlanDBHelper.L_ID_COLUMN, 3);
        loan.put(PlanDBHelper.L_NAME_COLUMN, "Old car");
        loan.put(PlanDBHelper.L_PERCENT_COLUMN, 12.0);
        loan.put(PlanDBHelper.L_TERM_COLUMN, 3);
        loan.put(PlanDBHelper.L_PAY_COLUMN, 340.02);
        loan.put(PlanDBHelper.L_SUM_COLUMN, 1000.0);
        loan.put(PlanDBHelper.L_PERCENTSUM_COLUMN, 20.06);
        loan.put(PlanDBHelper.L_STARTDATE_YEAR_COLUMN, year);
        loan.put(PlanDBHelper.L_STARTDATE_MONTH_COLUMN, 0);
        loan.put(PlanDBHelper.L_STARTDATE_DAY_COLUMN, 10);
        old.insert(PlanDBHelper.LOAN_TABLE, null, loan);
        // Each row is pay, remaining debt, interest part and debt part for 1000 at 12 % over 3
        // months. Month one has 1000 × 1 % = 10.00 interest, so 340.02 − 10.00 = 330.02 of debt is
        // paid and 669.98 remains; the last row ends at 0.
        double[][] schedule = {{340.02, 669.98, 10.0, 330.02}, {340.02, 336.66, 6.70, 333.32}, {340.02, 0, 3.36, 336.66}};
        for (int month = 0; month < 3; month++) {
            ContentValues p = new ContentValues();
            p.put(PlanDBHelper.S_LOANID_COLUMN, 3);
            p.put(PlanDBHelper.S_DATE_YEAR_COLUMN, year);
            // Payment months run 1 to 3, following the loan's start month 0, each on day 10 of the
            // same year.
            p.put(PlanDBHelper.S_DATE_MONTH_COLUMN, month + 1);
            p.put(PlanDBHelper.S_DATE_DAY_COLUMN, 10);
            p.put(PlanDBHelper.S_PAY_COLUMN, schedule[month][0]);
            p.put(PlanDBHelper.S_DEBT_COLUMN, schedule[month][1]);
            p.put(PlanDBHelper.S_PERCENT_PART_COLUMN, schedule[month][2]);
            p.put(PlanDBHelper.S_DEBT_PART_COLUMN, schedule[month][3]);
            old.insert(PlanDBHelper.SAVED_TABLE, null, p);
        }
        // Closing releases the helper's connection before the app opens the same file on its own.
        old.close();

        // Marks the themes question as asked, so the first start lands on the calculator rather
        // than on that dialog.
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        ActivityController<LoanCalculatorActivity> controller =
                Robolectric.buildActivity(LoanCalculatorActivity.class).setup().visible();
        LoanCalculatorActivity a = controller.get();
        NavController nav = Navigation.findNavController(a, R.id.nav_host_fragment);
        NavigationView drawer = a.findViewById(R.id.nav_view);
        a.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_my_loans));
        // The list is looked up again on each poll, since it exists only once My loans is shown,
        // and it must hold exactly the one migrated loan.
        waitFor(() -> a.findViewById(R.id.rv_loans_list) != null
                && ((RecyclerView) a.findViewById(R.id.rv_loans_list)).getChildCount() == 1);

        RecyclerView loans = a.findViewById(R.id.rv_loans_list);
        ViewGroup info = loans.getChildAt(0).findViewById(R.id.ll_loan_info);
        assertEquals("Old car", ((TextView) info.getChildAt(0)).getText().toString());
        // The third child of the loan info holds the payment, formatted with a dollar sign and two
        // decimals.
        assertTrue(((TextView) info.getChildAt(2)).getText().toString().contains("$340.02"));

        loans.getChildAt(0).performClick();
        // Tapping the row navigates to the payments destination. The wait also requires that
        // screen's list and its adapter, which appear only after the navigation.
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan_payments
                && a.findViewById(R.id.rv_payments_list) != null
                && ((RecyclerView) a.findViewById(R.id.rv_payments_list)).getAdapter() != null);
        RecyclerView payments = a.findViewById(R.id.rv_payments_list);
        // At least three rows: the migrated schedule's three payments must all be listed.
        assertTrue(payments.getAdapter().getItemCount() >= 3);
        // Takes the activity through its end of life before the test finishes.
        controller.pause().stop().destroy();
    }
}
