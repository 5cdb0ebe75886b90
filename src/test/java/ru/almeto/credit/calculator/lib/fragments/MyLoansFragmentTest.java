/*
 * Tests saved loans end to end. This covers saving from the calculator, the My loans list and its
 * totals, opening a loan, adding a new one, delete mode, the editor's menu and restoring an
 * unsaved draft. Loans are either made in the UI or seeded directly by running LoanCalculator on a
 * BillingCycle and saving it through the app's repository. Every test calls start(), which marks
 * the themes as asked, starts a visible activity and waits for the calculator's fields. The @After
 * method destroys whichever controller start() built last. Repository reads go through
 * inBackground on a separate thread, and main-thread waiting uses MainLooper.waitFor.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.bills.Bill;
import app.bills.BillingCycle;
import app.database.migration.LoanSyncManager;
import app.ledger.LedgerRange;
import app.velderio.ui.DateFormats;
import loan.calculator.LoanCalculator;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

/** Saved loans: save from the calculator, My loans, open, new loan, delete mode, the editor menu, the draft. */
@RunWith(RobolectricTestRunner.class)
public class MyLoansFragmentTest {
    /**
     * start() sets this, and each call replaces it, so finish() destroys the activity built last.
     * It stays null if a test fails before starting.
     */
    private ActivityController<LoanCalculatorActivity> controller;
    private LoanCalculatorActivity a;
    private NavController nav;

    @After
    public void finish() {
        // pause, stop and destroy take the activity through its whole teardown, so no activity
        // from one test is still running in the next.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The repository comes from the application's component, and tests both seed and read loans
     * through it.
     */
    private static LoanSyncManager repository() {
        return LoansApplication.getAppComponent().getRepository();
    }

    /** Runs a database read off the main thread, as the app does, and waits for it. */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // The result crosses threads in an AtomicReference. If the call throws, only the worker
        // thread dies, so the caller gets null, and it also gets null when the 20-second join
        // times out.
        AtomicReference<T> result = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join(20000);
        return result.get();
    }

    /** A loan calculated by the app's calculator (yearly rate as a fraction) and saved through the app's repository. */
    private static BillingCycle seed(String name, String amount, String down, String rate, int term) throws Exception {
        // The rate is a yearly fraction: "0.12" means 12 %. With amount 1100 and down payment 100,
        // the Car loan later shows 1000 remaining and a payment of 88.85.
        BillingCycle loan = new BillingCycle();
        loan.setName(name);
        loan.setAmount(new BigDecimal(amount));
        loan.setDownPayment(new BigDecimal(down));
        loan.setInterestRate(new BigDecimal(rate));
        loan.setTerm(term);
        // fillAmount runs before calculate. The assertTrue makes seeding fail at once if the
        // calculator cannot produce a result.
        LoanCalculator calculator = new LoanCalculator(loan);
        calculator.fillAmount();
        assertTrue(calculator.calculate());
        // Saving is asynchronous. isComplete is true on success or failure, so this only waits
        // until the save has finished.
        Task<Void> saved = repository().saveLoanAsync(loan);
        waitFor(saved::isComplete);
        return loan;
    }

    private void start() throws Exception {
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        controller = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().visible();
        a = controller.get();
        nav = Navigation.findNavController(a, R.id.nav_host_fragment);
        // The calculator's amount layout existing means the start destination has been inflated
        // and can be typed into.
        waitFor(() -> a.findViewById(R.id.l_amount) != null);
    }

    private void goTo(int destination) throws Exception {
        NavigationView drawer = a.findViewById(R.id.nav_view);
        // The activity's own navigation listener is called directly with the drawer's MenuItem,
        // and the wait ends when the destination changes.
        a.onNavigationItemSelected(drawer.getMenu().findItem(destination));
        waitFor(() -> nav.getCurrentDestination().getId() == destination);
    }

    private TextView field(int layoutId) {
        return ((TextInputLayout) a.findViewById(layoutId)).getEditText();
    }

    private String text(int viewId) {
        return ((TextView) a.findViewById(viewId)).getText().toString();
    }

    private RecyclerView loansList() {
        return a.findViewById(R.id.rv_loans_list);
    }

    /** Name, remaining amount and next payment of a row of My loans. */
    private String row(int position) {
        // The info block holds name, remaining amount and next payment as its first three
        // children, joined with " | " so a whole row can be compared as one string.
        ViewGroup info = loansList().getChildAt(position).findViewById(R.id.ll_loan_info);
        return ((TextView) info.getChildAt(0)).getText() + " | " + ((TextView) info.getChildAt(1)).getText()
                + " | " + ((TextView) info.getChildAt(2)).getText();
    }

    private void openMyLoans(int rows) throws Exception {
        goTo(R.id.nav_my_loans);
        // The wait needs an adapter and exactly the given number of bound rows. Passing 0 waits
        // for an empty list.
        waitFor(() -> loansList().getAdapter() != null && loansList().getChildCount() == rows);
    }

    /**
     * Tapping a row opens its payments and the edit FAB opens the loan. The wait for a non-empty
     * amount ensures the saved values are shown before anything is edited.
     */
    private void openEditor(int position) throws Exception {
        loansList().getChildAt(position).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan_payments);
        a.findViewById(R.id.fab_edit).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan && a.findViewById(R.id.l_amount) != null
                && field(R.id.l_amount).length() > 0);
    }

    /**
     * Presses the positive button of the most recent dialog, the confirmation shown before a
     * delete.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Expected amounts go through the app's own USD currency format, so they match the list's text
     * whatever grouping and symbols that format uses.
     */
    private static String money(String amount) {
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat("USD").format(new BigDecimal(amount));
    }

    /**
     * Dates are formatted with the medium date format the UI uses, so they compare as shown
     * strings.
     */
    private static String date(Calendar c) {
        return DateFormats.getMediumDateFormat().format(c.getTime());
    }

    @Test
    public void calculatedLoanIsSavedUnderItsName() throws Exception {
        start();
        field(R.id.l_loan_name).setText("Car");
        // A down payment of 100 on 1100 finances 1000, so at 12 % over 12 months the payment is
        // again 88.85.
        field(R.id.l_down_payment).setText("100");
        calculatePayment(a.getWindow().getDecorView(), "1100", "12", "12");
        assertEquals("88.85", field(R.id.l_monthly_payment).getText().toString());
        a.findViewById(R.id.b_save_loan).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan);

        // Loan summaries are read for the current time. Exactly one must exist, under the typed
        // name.
        List<Bill> infos = inBackground(() -> repository().getLoanInfos(Calendar.getInstance()));
        assertEquals(1, infos.size());
        assertEquals("Car", infos.get(0).getName());
        BillingCycle saved = inBackground(() -> repository().getLocalLoan(infos.get(0).getId()));
        // compareTo ignores scale, so a stored 100.00 still matches 100.
        assertEquals(0, new BigDecimal("100").compareTo(saved.getDownPayment()));
        assertEquals(0, new BigDecimal("88.85").compareTo(saved.getMonthlyPayment()));
        assertEquals(0, new BigDecimal("1100").compareTo(saved.getAmount()));
    }

    @Test
    public void myLoansListsEachLoanUnderTheTotals() throws Exception {
        BillingCycle car = seed("Car", "1100", "100", "0.12", 12);
        BillingCycle flat = seed("Flat", "600", "0", "0.06", 6);
        start();
        openMyLoans(2);

        // The test does not rely on row order, so the Car row is picked by its name prefix.
        String first = row(0), second = row(1);
        String carRow = first.startsWith("Car") ? first : second;
        // Both loans start today, so the Car's first scheduled bill is its next payment.
        LedgerRange next = car.getBills().get(0);
        // The remaining 1000 is the amount 1100 less the down payment of 100.
        assertEquals("Car | Remaining: " + money("1000") + " | Next payment " + date(next.getDate()) + ": "
                + money("88.85"), carRow);
        assertTrue((first + second).contains("Flat | Remaining: " + money("600")));

        // Both loans start today, so the next payment is the first of either; the last one is the car's.
        assertEquals(date(next.getDate()), text(R.id.tv_l_mNextPaymentDate_value));
        assertEquals(date(car.getBills().get(11).getDate()), text(R.id.tv_l_mRepaymentDate_value));
        // The Flat loan's sixth and last payment falls before the Car's twelfth, which is why the
        // totals' repayment date is the Car's.
        assertTrue(flat.getBills().get(5).getDate().before(car.getBills().get(11).getDate()));
    }

    @Test
    public void openingALoanShowsWhatWasSaved() throws Exception {
        seed("Car", "1100", "100", "0.12", 12);
        start();
        openMyLoans(1);
        loansList().getChildAt(0).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan_payments);
        RecyclerView payments = a.findViewById(R.id.rv_payments_list);
        // The schedule loads asynchronously and must reach at least the 12 seeded payments before
        // the editor opens.
        waitFor(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() >= 12);

        a.findViewById(R.id.fab_edit).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan && a.findViewById(R.id.l_amount) != null
                && field(R.id.l_amount).length() > 0);
        assertEquals("Car", field(R.id.l_loan_name).getText().toString());
        // The amount is shown with a space as the thousands separator.
        assertEquals("1 100", field(R.id.l_amount).getText().toString());
        assertEquals("100", field(R.id.l_down_payment).getText().toString());
        // The rate was stored as the fraction 0.12 and is shown to the user as the percentage 12.
        assertEquals("12", field(R.id.l_interest_rate).getText().toString());
        assertEquals("12", field(R.id.l_term).getText().toString());
        assertEquals("88.85", field(R.id.l_monthly_payment).getText().toString());
    }

    @Test
    public void aFailedLoanChangeStillEndsTheLoading() throws Exception {
        start();
        openMyLoans(0);
        // This gets the MyLoansViewModel scoped to the shown fragment and reports a change to loan
        // 1 whose task has already failed. The progress overlay must still be hidden afterwards.
        new ViewModelProvider(StartScreen.shown(a.getSupportFragmentManager(), MyLoansFragment.class))
                .get(MyLoansViewModel.class).onLoanChanged(1, Tasks.forException(new Exception("not written")));
        // Idling delivers the task's failure callback on the main thread before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> a.findViewById(R.id.fl_Progress).getVisibility() != View.VISIBLE);
    }

    @Test
    public void addButtonOpensANewLoan() throws Exception {
        seed("Car", "1100", "100", "0.12", 12);
        start();
        openMyLoans(1);
        // The add button on My loans must open the loan screen with empty fields, not the seeded
        // loan.
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan && a.findViewById(R.id.l_amount) != null);
        assertEquals("", field(R.id.l_amount).getText().toString());
        assertEquals("", field(R.id.l_monthly_payment).getText().toString());
    }

    @Test
    public void deleteModeDeletesOnlyTheCheckedLoan() throws Exception {
        BillingCycle car = seed("Car", "1100", "100", "0.12", 12);
        BillingCycle flat = seed("Flat", "600", "0", "0.06", 6);
        start();
        openMyLoans(2);
        // Rows are not in a fixed order, so the Flat row's index is found by its name.
        int flatRow = row(0).startsWith("Flat") ? 0 : 1;
        // A long press enters delete mode, shows the row's checkbox and checks that row.
        loansList().getChildAt(flatRow).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = loansList().getChildAt(flatRow).findViewById(R.id.cb_loan_checked);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertTrue(check.isChecked());

        // clickMenuItem fires the activity's options-menu item. The delete asks first, and confirm
        // accepts it.
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(() -> loansList().getAdapter() != null && loansList().getChildCount() == 1);
        assertTrue(row(0).startsWith("Car"));
        // Only the checked loan is removed: Car can still be read and Flat reads as null.
        assertTrue(inBackground(() -> repository().getLocalLoan(car.getId())) != null);
        assertNull(inBackground(() -> repository().getLocalLoan(flat.getId())));
    }

    @Test
    public void editorMenuRollsBackSavesAndDeletes() throws Exception {
        BillingCycle car = seed("Car", "1100", "100", "0.12", 12);
        start();
        openMyLoans(1);
        openEditor(0);

        field(R.id.l_loan_name).setText("Van");
        // Rolling back discards the unsaved rename and restores the stored name.
        shadowOf(a).clickMenuItem(R.id.action_rollback);
        waitFor(() -> "Car".equals(field(R.id.l_loan_name).getText().toString()));

        field(R.id.l_loan_name).setText("Van");
        // Saving from the editor stores the new name and returns to the loan's payments.
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan_payments);
        assertEquals("Van", inBackground(() -> repository().getLocalLoan(car.getId())).getName());

        a.findViewById(R.id.fab_edit).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_loan);
        // Deleting from the editor asks first, removes the loan and goes back to My loans.
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_my_loans);
        assertNull(inBackground(() -> repository().getLocalLoan(car.getId())));
    }

    @Test
    public void unsavedDraftIsBackAfterARestart() throws Exception {
        start();
        // The loan is calculated but never saved. The draft is written asynchronously, so the test
        // polls the repository until a draft exists, treating any exception from the read as not
        // yet.
        calculatePayment(a.getWindow().getDecorView(), "1100", "12", "12");
        waitFor(() -> {
            try {
                return inBackground(() -> repository().getDraft()) != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Destroying the activity stands for closing the app. The next start() replaces the
        // controller and the activity.
        controller.pause().stop().destroy();

        start();
        waitFor(() -> field(R.id.l_amount).length() > 0);
        assertEquals("1 100", field(R.id.l_amount).getText().toString());
        assertEquals("12", field(R.id.l_interest_rate).getText().toString());
        assertEquals("12", field(R.id.l_term).getText().toString());
        // 1100 with no down payment at 12 % over 12 months gives 1.1 × 88.8488 = 97.73.
        assertEquals("97.73", field(R.id.l_monthly_payment).getText().toString());
    }
}
