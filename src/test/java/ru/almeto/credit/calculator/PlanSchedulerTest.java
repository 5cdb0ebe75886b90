/*
 * Checks PlanScheduler's arithmetic without any screen. plan sets sum, a fixed 12 % rate, term and
 * start date, then calls calcMonthlyPay before CreateSchedule, so the schedule is built from the
 * computed payment. Tests read rows through getItem and GetSchedule, edit one payment with
 * UpdateSchedule, or save with SaveAsLoan and look the name up with CheckLoan.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The older version's schedule rules: interest modes and the payment edit. */
@RunWith(RobolectricTestRunner.class)
public class PlanSchedulerTest {

    private static PlanScheduler plan(int interestMode, int termMode, double sum, int term, Calendar start) {
        PlanScheduler p = new PlanScheduler(interestMode, termMode, RuntimeEnvironment.getApplication());
        p.setCreditSum(sum);
        // The rate is a fraction: 0.12 means 12 % a year.
        p.setPercent(0.12);
        p.setCreditTerm(term);
        p.setStartDate(start);
        p.calcMonthlyPay();
        p.CreateSchedule();
        return p;
    }

    private static PlanItem last(PlanScheduler p) {
        ArrayList<PlanItem> rows = p.GetSchedule();
        return rows.get(rows.size() - 1);
    }

    @Test
    public void monthAndDayInterestModes() {
        // Month mode: rate / 12 of the balance.
        PlanScheduler month = plan(PlanScheduler.MONTH_MODE, PlanScheduler.RPAYMENT_MODE, 1000, 12,
                new GregorianCalendar(2023, Calendar.JANUARY, 15));
        // 1000 × 0.12 / 12 = 10.00 of interest in the first month.
        assertEquals(10.00, month.getItem(0).partPercent, 0.001);
        assertEquals(12, month.GetSchedule().size());

        // Day mode: daily rate times the days of the month (31 days of 365).
        PlanScheduler day = plan(PlanScheduler.DAY_MODE, PlanScheduler.RPAYMENT_MODE, 1000, 12,
                new GregorianCalendar(2023, Calendar.JANUARY, 15));
        // From 15 January the period holds 31 days: 1000 × 0.12 / 365 × 31 ≈ 10.19, unlike month
        // mode's 10.00.
        assertEquals(1000 * 0.12 / 365 * 31, day.getItem(0).partPercent, 0.001);
        assertEquals(0, last(day).debt, 0.001);

        // A period across the new year weighs each year's daily rate by its days (2024 has 366).
        PlanScheduler newYear = plan(PlanScheduler.DAY_MODE, PlanScheduler.RPAYMENT_MODE, 1000, 12,
                new GregorianCalendar(2023, Calendar.DECEMBER, 15));
        // From 15 December, 16 days fall in 2023 and 15 in 2024, so the interest is about 5.26 +
        // 4.92 = 10.18.
        assertEquals(1000 * (0.12 / 365 * 16 + 0.12 / 366 * 15), newYear.getItem(0).partPercent, 0.001);
    }

    @Test
    public void paymentEditReducesPaymentOrTerm() {
        Calendar start = new GregorianCalendar(2023, Calendar.JANUARY, 15);

        PlanScheduler payment = plan(PlanScheduler.MONTH_MODE, PlanScheduler.RPAYMENT_MODE, 1000, 12, start);
        // Row 2's payment is raised to 300. In RPAYMENT_MODE the term stays at 12 rows, and the
        // later payments shrink below the usual 88.85 while still clearing the debt.
        payment.UpdateSchedule(2, 300);
        assertEquals(12, payment.GetSchedule().size());
        assertEquals(300, payment.getItem(2).pay, 0.001);
        assertTrue(payment.getItem(3).pay < 88.84);
        assertEquals(0, last(payment).debt, 0.001);

        PlanScheduler term = plan(PlanScheduler.MONTH_MODE, PlanScheduler.RTERM_MODE, 1000, 12, start);
        // In RTERM_MODE the same extra payment keeps 88.85 a month and shortens the schedule to 10
        // rows instead.
        term.UpdateSchedule(2, 300);
        assertEquals(10, term.GetSchedule().size());
        assertEquals(88.85, term.getItem(3).pay, 0.01);
        assertEquals(0, last(term).debt, 0.001);

        // A balance left under 1.00 is still paid in its own last row: 100 over 2 months, the
        // first payment cut to 50 leaves 0.76 for a third row.
        PlanScheduler small = plan(PlanScheduler.MONTH_MODE, PlanScheduler.RTERM_MODE, 100, 2, start);
        // The usual payment is 50.75. Row 0 pays 50, of which 1.00 is interest, leaving 51. Row 1
        // pays 50.75 with 0.51 interest, leaving 0.76. Row 2 pays that plus under 0.01 of
        // interest, about 0.77.
        small.UpdateSchedule(0, 50);
        assertEquals(3, small.GetSchedule().size());
        assertEquals(0.77, last(small).pay, 0.01);
    }

    @Test
    public void resavingWithoutANameOverwritesTheLoan() {
        PlanScheduler p = plan(PlanScheduler.MONTH_MODE, PlanScheduler.RPAYMENT_MODE, 1000, 12,
                new GregorianCalendar(2023, Calendar.JANUARY, 15));
        // A null name saves again under the loan already saved and returns the same id, and the
        // name Car still finds that id.
        int id = p.SaveAsLoan("Car");
        assertEquals(id, p.SaveAsLoan(null));
        assertEquals(id, p.CheckLoan("Car"));
    }
}
