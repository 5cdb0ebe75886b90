/*
 * Each test opens a fresh in-memory LoansDatabase, saves loans through the history DAO with
 * payments dated in whole days around one fixed now, and reads them back through the loan and
 * payment DAOs and plain SQL.
 */
package app.loan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import app.bills.Bill;
import app.bills.BillingCycle;
import app.bills.Installment;
import app.bills.Transaction;
import app.ledger.LedgerRange;
import ru.almeto.credit.calculator.lib.data.LoansDatabase;

/** The queries the loans screens, the totals header and the reminders rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoanDaoTest {
    private LoansDatabase db;
    /**
     * Taken once per test instance, so every date built from it and every expected timestamp share
     * the same base.
     */
    private final long now = Calendar.getInstance().getTimeInMillis();
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void open() {
        // Main-thread queries are allowed because the tests call the DAOs directly on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LoansDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** A loan of the given amount with one payment per (days from now, amount, remaining) triple. */
    private BillingCycle loan(String name, String currency, double amount, double down, double... payments) {
        BillingCycle loan = new BillingCycle();
        loan.setName(name);
        loan.setCurrency(currency);
        loan.setAmount(BigDecimal.valueOf(amount));
        loan.setDownPayment(BigDecimal.valueOf(down));
        // Every loan gets the same monthly payment, which the first test reads back.
        loan.setMonthlyPayment(BigDecimal.valueOf(88.85));
        // The cast applies to the day count before the multiplication, so a day value of -10 gives
        // now minus 864000000 milliseconds.
        for (int i = 0; i < payments.length; i += 3) {
            LedgerRange p = loan.createBill();
            p.setDate(at(now + (long) payments[i] * DAY));
            p.setAmount(BigDecimal.valueOf(payments[i + 1]));
            p.setRemainingLoan(BigDecimal.valueOf(payments[i + 2]));
            loan.addBill(p);
        }
        db.getHistoryDao().saveLoan(loan);
        return loan;
    }

    /**
     * For single-value queries: reads column 0 of the first row.
     */
    private int count(String sql) {
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void savedLoanComesBackWithItsPaymentsAndColumns() {
        // Amount 1100 with 100 down, and payments on days -10, 20 and 50.
        BillingCycle saved = loan("Car", "USD", 1100, 100, -10, 90, 950, 20, 88.85, 900, 50, 88.85, 800);
        BillingCycle back = db.getLoanDao().getLoan(saved.getId());
        assertEquals("Car", back.getName());
        assertEquals(0, new BigDecimal("1100").compareTo(back.getAmount()));
        assertEquals(0, new BigDecimal("100").compareTo(back.getDownPayment()));
        assertEquals(0, new BigDecimal("88.85").compareTo(back.getMonthlyPayment()));
        assertFalse(back.isDraft());
        assertEquals(3, back.getBills().size());
        // A loan just read back counts as unchanged.
        assertFalse(back.isChanged());

        // Saving again replaces the payments: the one left out is gone from the table.
        back.getBills().remove(2);
        db.getHistoryDao().saveLoan(back);
        assertEquals(2, db.getLoanDao().getLoan(saved.getId()).getBills().size());
        // An unknown id gives null rather than an empty loan.
        assertNull(db.getLoanDao().getLoan(12345));
    }

    @Test
    public void loanInfosAndTotalsReadTheRightPayments() {
        // Loan A: 1000 with 100 down; paid on day -10, leaving 950, then 80 due on days 20 and 50.
        BillingCycle a = loan("A", "USD", 1000, 100, -10, 90, 950, 20, 80, 870, 50, 80, 790);
        // Loan B: 500 in EUR, nothing down, with payments only in the future, on days 5 and 40.
        BillingCycle b = loan("B", "EUR", 500, 0, 5, 60, 440, 40, 60, 380);
        BillingCycle draft = new BillingCycle();
        draft.setAmount(BigDecimal.TEN);
        LedgerRange dp = draft.createBill();
        dp.setDate(at(now + DAY));
        draft.addBill(dp);
        // The draft, saved through saveDraft, must be left out of the loan infos, totals and
        // summaries below.
        db.getHistoryDao().saveDraft(draft);
        Calendar today = at(now);

        List<Bill> infos = db.getLoanDao().listLoanInfos(today);
        assertEquals(2, infos.size());
        Bill infoA = infos.get(0).getId() == a.getId() ? infos.get(0) : infos.get(1);
        Bill infoB = infos.get(0).getId() == b.getId() ? infos.get(0) : infos.get(1);
        // A's remaining balance is the 950 left by its past payment on day -10, and its next
        // payment is the first after today, on day 20 for 80.
        assertEquals(0, new BigDecimal("950").compareTo(infoA.getRemainingLoan()));
        assertEquals(now + 20 * DAY, infoA.getNextPaymentDate().getTimeInMillis());
        assertEquals(0, new BigDecimal("80").compareTo(infoA.getNextPaymentAmount()));
        assertEquals(3, infoA.getPaymentsCount());
        // No payment yet: no remaining balance, the amount less the down payment instead.
        assertNull(infoB.getRemainingLoan());
        assertEquals(0, new BigDecimal("500").compareTo(infoB.getAmount()));
        // Worked: 1000 less A's 100 down gives 900.
        assertEquals(0, new BigDecimal("900").compareTo(infoA.getAmount()));

        List<Installment> totals = db.getLoanDao().listTotals(today);
        // One row across both currencies, with no split by currency.
        assertEquals(1, totals.size());
        Installment t = totals.get(0);
        // 1450 is A's remaining 950 plus B's 500, since B has no payment yet; the next payment is
        // B's on day 5 for 60, the earliest after today, and the repayment date is the latest
        // final payment, A's day 50 rather than B's day 40.
        assertEquals(0, new BigDecimal("1450").compareTo(t.getDebt()));
        assertEquals(now + 5 * DAY, t.getNextPaymentDate().getTimeInMillis());
        assertEquals(0, new BigDecimal("60").compareTo(t.getNextPaymentAmount()));
        assertEquals(now + 50 * DAY, t.getRepaymentDate().getTimeInMillis());

        List<Installment> byCurrency = db.getLoanDao().listTotalsByCurrency(today);
        // One row per currency; the USD row holds only A, so its figures are A's: 950 owed, next
        // payment on day 20, last on day 50.
        assertEquals(2, byCurrency.size());
        Installment usd = "USD".equals(byCurrency.get(0).getCurrency()) ? byCurrency.get(0) : byCurrency.get(1);
        assertEquals(0, new BigDecimal("950").compareTo(usd.getDebt()));
        assertEquals(now + 20 * DAY, usd.getNextPaymentDate().getTimeInMillis());
        assertEquals(now + 50 * DAY, usd.getRepaymentDate().getTimeInMillis());

        assertEquals(2, db.getLoanDao().listLoanSummaries().size());
        // getDraft returns the one draft saved above.
        assertTrue(db.getLoanDao().getDraft().isDraft());
    }

    @Test
    public void paymentsDueAndMarkNotified() {
        // A has a past payment on day -10 and an upcoming one on day 20; Old has only a payment
        // forty days ago.
        BillingCycle a = loan("A", "USD", 1000, 0, -10, 90, 950, 20, 80, 870);
        loan("Old", "USD", 1000, 0, -40, 90, 950);

        List<Transaction> due = db.getPaymentDao().listPayments(at(now));
        // Only A's day-20 payment is listed; payments dated before the given day, Old's among
        // them, are left out.
        assertEquals(1, due.size());
        Transaction t = due.get(0);
        assertEquals(a.getId(), t.getLoanId());
        assertEquals(now + 20 * DAY, t.getDate().getTimeInMillis());
        assertEquals("A", t.getLoanName());
        assertEquals("USD", t.getCurrency());
        assertFalse(t.isNotified());

        // A loan id the payment doesn't belong to changes nothing: the payment id and loan id must
        // match as a pair.
        db.getPaymentDao().markPaymentNotified(t.getId(), a.getId() + 1);
        assertFalse(db.getPaymentDao().listPayments(at(now)).get(0).isNotified());
        db.getPaymentDao().markPaymentNotified(t.getId(), a.getId());
        assertTrue(db.getPaymentDao().listPayments(at(now)).get(0).isNotified());
    }

    @Test
    public void deletingLoansTakesTheirPayments() {
        BillingCycle a = loan("A", "USD", 1000, 0, 10, 90, 950, 20, 80, 870);
        BillingCycle b = loan("B", "USD", 1000, 0, 10, 90, 950);
        db.getHistoryDao().deleteLoan(a.getId());
        assertFalse(db.getHistoryDao().loanExists(a.getId()));
        // Of the three payments, only B's single one is left.
        assertEquals(1, count("SELECT COUNT(*) FROM Payments"));

        // The foreign key cascades a plain row delete too.
        db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Loans WHERE id = " + b.getId());
        assertEquals(0, count("SELECT COUNT(*) FROM Payments"));

        BillingCycle draft = new BillingCycle();
        draft.addBill(draft.createBill());
        db.getHistoryDao().saveDraft(draft);
        BillingCycle draft2 = new BillingCycle();
        draft2.addBill(draft2.createBill());
        db.getHistoryDao().saveDraft(draft2);
        // Saving a second draft replaces the first, so one draft row remains, and it is draft2.
        assertEquals(1, count("SELECT COUNT(*) FROM Loans WHERE draft = 1"));
        assertEquals(draft2.getId(), db.getLoanDao().getDraft().getId());
        db.getHistoryDao().deleteDrafts();
        assertNull(db.getLoanDao().getDraft());
        // Removing the drafts removes their payments too, leaving the table empty because A and B
        // are already gone.
        assertEquals(0, count("SELECT COUNT(*) FROM Payments"));
    }
}
