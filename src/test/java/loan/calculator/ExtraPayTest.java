/*
 * Checks how extra payments reshape a loan schedule. Each test builds a base schedule with
 * schedule(), which fills the monthly payment and then writes the bills into one BillingCycle. It
 * then passes an ExtraPay made by extra() to LoanCalculator.buildScheduleFor, which rewrites that
 * same loan's bills. Bills are compared as text through money() and day(), and extra bills are
 * told apart from planned ones by having no index. The last test drives ExtraPayValidator alone,
 * calling validate again after each change.
 */
package loan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bills.BillingCycle;
import app.ledger.LedgerRange;
import ru.almeto.credit.calculator.R;

/**
 * Extra payment rules: 1000 at 12 % a year over 12 months from 15 January 2027, payday 15, annuity 88.85.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraPayTest {
    /**
     * Codes for the setters: DAILY and MONTHLY for interest accrual, TERM and PAYMENT for the loan
     * change type, WEEKLY and EVERY_MONTH for the repeat mode. The groups overlap in value (DAILY
     * and TERM are both 0), so each constant belongs only with its own setter.
     */
    private static final int DAILY = 0, MONTHLY = 1, TERM = 0, PAYMENT = 1, WEEKLY = 1, EVERY_MONTH = 2;

    /**
     * Collects the errors of every calculator made in one test, because they all share this list
     * as their listener.
     */
    private final List<Integer> errors = new ArrayList<>();

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date;
    }

    /**
     * fillAmount first derives the monthly payment, which is 88.85 here, and calculate then writes
     * the bills into the same loan. Both steps are asserted, so a broken base schedule fails here.
     */
    private BillingCycle schedule(int accrual) {
        BillingCycle loan = new BillingCycle();
        loan.setAmount(BigDecimal.valueOf(1000));
        loan.setInterestRate(new BigDecimal("0.12"));
        loan.setTerm(12);
        loan.setInterestAccrual(accrual);
        loan.setStartDate(date(2027, Calendar.JANUARY, 15));
        loan.setPayday(15);
        assertTrue(calculator(loan).fillAmount());
        assertTrue(calculator(loan).calculate());
        return loan;
    }

    private LoanCalculator calculator(BillingCycle loan) {
        LoanCalculator calculator = new LoanCalculator(loan);
        calculator.setListener(errors::add);
        return calculator;
    }

    private static ExtraPay extra(Calendar date, int amount, int changeType, int nextType) {
        return new ExtraPayBuilder().withDate(date).withAmount(BigDecimal.valueOf(amount))
                .withLoanChangeType(changeType).withNextPaymentType(nextType).build();
    }

    /**
     * Half-up rounding to two places lets amounts be compared as text, e.g. an unrounded 88.8488
     * becomes 88.85.
     */
    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The int addition runs before the string join because the expression is read left to right.
     * So 15 March (month 2) gives 3/15, not 21/15.
     */
    private static String day(Calendar date) {
        return date.get(Calendar.MONTH) + 1 + "/" + date.get(Calendar.DAY_OF_MONTH);
    }

    /** The dates of the bills that are not planned payments. */
    private static List<String> extraDays(BillingCycle loan) {
        // Dates are collected in bill order, so the expected lists also prove that extra bills sit
        // in date order.
        List<String> days = new ArrayList<>();
        for (LedgerRange bill : loan.getBills())
            if (!bill.hasIndex()) days.add(day(bill.getDate()));
        return days;
    }

    @Test
    public void changeTypesShortenTheTermOrLowerThePayment() {
        // 300 on the 3rd payment date (15 April) with monthly accrual.
        BillingCycle term = schedule(MONTHLY);
        // The bill on 15 April, at index 2 because the first payment falls on 15 February, carries
        // the 300. With TERM the instalment stays 88.85 and the loan is paid off in 10 bills
        // instead of 12.
        assertTrue(calculator(term).buildScheduleFor(extra(date(2027, Calendar.APRIL, 15), 300, TERM, 1)));
        assertEquals(10, term.getBills().size());
        assertEquals("300.00", money(term.getBills().get(2).getAmount()));
        assertEquals("88.85", money(term.getBills().get(3).getAmount()));
        assertEquals("0.00", money(term.getBills().get(9).getRemainingLoan()));

        BillingCycle payment = schedule(MONTHLY);
        // With PAYMENT the schedule keeps 12 bills, and the instalment after the extra payment
        // falls from 88.85 to 64.20.
        assertTrue(calculator(payment).buildScheduleFor(extra(date(2027, Calendar.APRIL, 15), 300, PAYMENT, 1)));
        assertEquals(12, payment.getBills().size());
        assertEquals("64.20", money(payment.getBills().get(3).getAmount()));
        assertEquals("0.00", money(payment.getBills().get(11).getRemainingLoan()));
        assertEquals(List.of(), errors);
    }

    @Test
    public void nextPaymentTypeDecidesTheBillAfterAnExtraPaymentOffTheSchedule() {
        // 300 on 1 March, between the paydays, with daily accrual.
        BillingCycle interestOnly = schedule(DAILY);
        // With daily accrual the off-schedule 1 March payment becomes its own bill. That pushes
        // the planned 15 March bill to index 2.
        assertTrue(calculator(interestOnly).buildScheduleFor(extra(date(2027, Calendar.MARCH, 1), 300, TERM, 0)));
        List<LedgerRange> bills = interestOnly.getBills();
        assertEquals(List.of("3/1"), extraDays(interestOnly));
        LedgerRange next = bills.get(2);
        assertEquals("3/15", day(next.getDate()));
        // nextType 0 makes that next bill interest only: zero principal, and its amount equals its
        // interest.
        assertEquals("0.00", money(next.getPrincipal()));
        assertEquals(money(next.getInterest()), money(next.getAmount()));

        BillingCycle full = schedule(DAILY);
        assertTrue(calculator(full).buildScheduleFor(extra(date(2027, Calendar.MARCH, 1), 300, TERM, 1)));
        assertEquals("3/15", day(full.getBills().get(2).getDate()));
        assertEquals("88.85", money(full.getBills().get(2).getAmount()));
        assertEquals(List.of(), errors);

        // Monthly accrual takes extra payments only on the schedule's dates.
        BillingCycle monthly = schedule(MONTHLY);
        // Monthly accrual rejects the same off-schedule date: buildScheduleFor returns false and
        // reports the not-supported error.
        assertFalse(calculator(monthly).buildScheduleFor(extra(date(2027, Calendar.MARCH, 1), 300, TERM, 1)));
        assertEquals(List.of(R.string.error_not_supported_in_monthly_mode), errors);
    }

    @Test
    public void weeklyAndMonthlyRepeatsExpandIntoBills() {
        // Weekly from Wednesday 3 March on Monday, Wednesday and Friday for two weeks: the Monday
        // before the start is left out.
        BillingCycle weekly = schedule(DAILY);
        ExtraPay everyWeek = extra(date(2027, Calendar.MARCH, 3), 20, TERM, 1);
        everyWeek.setRepeatMode(WEEKLY);
        everyWeek.setRepeatDays(List.of(5));
        everyWeek.setRepeatDuration(1);
        assertEquals("3/5", day(everyWeek.getEndDate()));
        everyWeek.setRepeatDays(Arrays.asList(1, 3, 5));
        everyWeek.setRepeatDuration(2);
        assertEquals("3/12", day(everyWeek.getEndDate()));
        assertTrue(calculator(weekly).buildScheduleFor(everyWeek));
        // The list has five dates, not six: Monday 1 March comes before the Wednesday start, so
        // week one gives 3 and 5 March and week two gives 8, 10 and 12 March.
        assertEquals(Arrays.asList("3/3", "3/5", "3/8", "3/10", "3/12"), extraDays(weekly));
        assertEquals("3/3", day(everyWeek.getDate()));

        // Monthly from 20 February on the 10th three times: the first month has no 10th left.
        BillingCycle monthly = schedule(DAILY);
        ExtraPay everyMonth = extra(date(2027, Calendar.FEBRUARY, 20), 50, TERM, 1);
        everyMonth.setRepeatMode(EVERY_MONTH);
        everyMonth.setRepeatDuration(3);
        everyMonth.setRepeatDays(List.of(10));
        assertTrue(calculator(monthly).buildScheduleFor(everyMonth));
        // Three months from a February start cover February, March and April. 10 February is
        // before the 20 February start, so only two bills remain.
        assertEquals(Arrays.asList("3/10", "4/10"), extraDays(monthly));

        // The 31st falls on the month's last day; the end date picker sets the count.
        BillingCycle lastDay = schedule(DAILY);
        everyMonth.setRepeatDays(List.of(31));
        // The same ExtraPay is reused, still starting 20 February. Setting the end date recomputes
        // the duration: February and March make 2.
        everyMonth.setEndDate(date(2027, Calendar.MARCH, 31));
        assertEquals(Integer.valueOf(2), everyMonth.getRepeatDuration());
        assertTrue(calculator(lastDay).buildScheduleFor(everyMonth));
        // Day 31 falls on each month's last day, so February 2027 gives 28 February, which is
        // after the start and counts.
        assertEquals(Arrays.asList("2/28", "3/31"), extraDays(lastDay));
        assertEquals(List.of(), errors);
    }

    @Test
    public void validatorNamesTheMissingField() {
        // The validator reads the ExtraPay each time validate runs, so the changes made below are
        // seen without building a new one.
        ExtraPay pay = extra(date(2027, Calendar.MARCH, 1), 0, TERM, 1);
        pay.setAmount(null);
        ExtraPayValidator validator = new ExtraPayValidator(pay);
        validator.validate();
        assertFalse(validator.isValid());
        assertEquals(Integer.valueOf(R.string.error_amount_not_set), validator.getPaymentError());

        pay.setAmount(BigDecimal.ZERO);
        validator.validate();
        assertEquals(Integer.valueOf(R.string.error_amount_not_set), validator.getPaymentError());

        pay.setAmount(BigDecimal.TEN);
        pay.setRepeatMode(EVERY_MONTH);
        validator.validate();
        assertNull(validator.getPaymentError());
        assertEquals(Integer.valueOf(R.string.error_repeat_duration_not_set), validator.getRepetitionDurationError());

        pay.setRepeatDuration(3);
        validator.validate();
        // Once a duration is set, the missing repeat days are reported through the same getter as
        // the duration error.
        assertEquals(Integer.valueOf(R.string.error_repeat_days_not_set), validator.getRepetitionDurationError());

        pay.setRepeatDays(List.of(10));
        validator.validate();
        assertTrue(validator.isValid());
        assertNull(validator.getRepetitionDurationError());
    }
}
