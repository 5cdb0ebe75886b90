/*
 * Runs LoanCalculator.calculate thirty times on a background thread while the test thread keeps
 * clearing the loan's cache and reading its next and current amounts; the test thread must get
 * through its reads without throwing.
 */
package app.bills;

import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loan.calculator.LoanCalculator;

/** The schedule summary is read on the UI thread while a schedule is rebuilt in the background. */
@RunWith(RobolectricTestRunner.class)
public class BillingCycleTest {

    @Test
    public void summaryReadsWhileTheScheduleIsRebuilt() throws Exception {
        BillingCycle loan = new BillingCycle();
        loan.setAmount(BigDecimal.valueOf(100000));
        loan.setInterestRate(new BigDecimal("0.12"));
        loan.setTerm(360);
        // Starting ten years back puts today inside the 360-month term.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -10);
        loan.setStartDate(start);
        loan.setPayday(start.get(Calendar.DAY_OF_MONTH));
        LoanCalculator calculator = new LoanCalculator(loan);
        assertTrue(calculator.fillAmount());

        AtomicBoolean done = new AtomicBoolean();
        Thread rebuild = new Thread(() -> {
            for (int i = 0; i < 30; i++) calculator.calculate();
            done.set(true);
        });
        rebuild.start();
        int reads = 0;
        while (!done.get()) {
            // Each pass clears and reads again, so the reads overlap the rebuilds as often as
            // possible.
            loan.clearCache();
            loan.getNextAmount();
            loan.getCurrentAmount();
            reads++;
        }
        rebuild.join();
        assertTrue(reads > 0);
    }
}
