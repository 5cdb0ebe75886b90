/*
 * Checks LoanCalculator's field filling, schedule building and error reporting on one fixed loan
 * from loan(). Each fill method computes one missing field of the BillingCycle from the others.
 * The tests therefore clear a field, call its fill method and expect the earlier value back.
 * calculate writes the bills into the same loan. Errors reach the errors list as string resource
 * ids, in the order they are reported.
 */
package loan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The calculation rules under the calculator and schedule tabs: 1000 at 12 % a year over 12 months,
 * starting on 15 January 2027 with payday 15.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {
    /**
     * Loan type codes and interest accrual codes; the two groups share the values 0 and 1.
     */
    private static final int ANNUITY = 0, DIFFERENTIATED = 1, DAILY = 0, MONTHLY = 1;

    private final List<Integer> errors = new ArrayList<>();

    /**
     * Sets no monthly payment, so a test must run fillAmount before any step that reads it.
     */
    private static BillingCycle loan(int type, int accrual) {
        BillingCycle loan = new BillingCycle();
        loan.setAmount(BigDecimal.valueOf(1000));
        loan.setInterestRate(new BigDecimal("0.12"));
        loan.setTerm(12);
        loan.setType(type);
        loan.setInterestAccrual(accrual);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2027, Calendar.JANUARY, 15);
        loan.setStartDate(start);
        loan.setPayday(15);
        return loan;
    }

    private LoanCalculator calculator(BillingCycle loan) {
        LoanCalculator calculator = new LoanCalculator(loan);
        calculator.setListener(errors::add);
        return calculator;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    @Test
    public void annuityFillMethodsGiveBackEachField() {
        BillingCycle loan = loan(ANNUITY, DAILY);
        LoanCalculator calculator = calculator(loan);

        assertTrue(calculator.fillAmount());
        assertEquals("88.85", money(loan.getMonthlyPayment()));
        calculator.autoFillField();
        // 66.19 matches twelve exact payments of about 88.8488, which total 1066.19, less the 1000
        // borrowed.
        assertEquals("66.19", money(loan.getTotal()));

        loan.setMonthlyPayment(new BigDecimal("88.85"));
        loan.setAmount(null);
        // The 0.02 tolerance covers the payment being rounded to 88.85 from about 88.8488, which
        // gives back roughly 1000.01.
        assertTrue(calculator.fillPayment());
        assertEquals(1000, loan.getAmount().doubleValue(), 0.02);

        loan.setAmount(BigDecimal.valueOf(1000));
        loan.setTerm(null);
        assertTrue(calculator.fillTerm());
        assertEquals(Integer.valueOf(12), loan.getTerm());

        loan.setInterestRate(null);
        // A small tolerance is needed because the rate is solved from the rounded 88.85 payment.
        assertTrue(calculator.fillRate());
        assertEquals(0.12, loan.getInterestRate().doubleValue(), 0.0001);
        assertEquals(List.of(), errors);
    }

    @Test
    public void differentiatedFirstPaymentFollowsTheAccrual() {
        BillingCycle monthly = loan(DIFFERENTIATED, MONTHLY);
        LoanCalculator calculator = calculator(monthly);
        assertTrue(calculator.fillAmount());
        // 1000 / 12 + 1 % of 1000
        assertEquals("93.33", money(monthly.getMonthlyPayment()));

        monthly.setAmount(null);
        // The reverse fills start from the 93.33 first payment left by fillAmount.
        assertTrue(calculator.fillPayment());
        assertEquals("1000.00", money(monthly.getAmount()));
        monthly.setTerm(null);
        assertTrue(calculator.fillTerm());
        assertEquals(Integer.valueOf(12), monthly.getTerm());
        monthly.setInterestRate(null);
        assertTrue(calculator.fillRate());
        // The rate is a yearly fraction, so 12 % compares as 0.1200 at four places.
        assertEquals("0.1200", monthly.getInterestRate().setScale(4, RoundingMode.HALF_UP).toPlainString());

        BillingCycle daily = loan(DIFFERENTIATED, DAILY);
        // Daily accrual changes only the interest part: 83.33 principal plus 10.19 for 31 days,
        // instead of a flat 10.00.
        assertTrue(calculator(daily).fillAmount());
        // 1000 / 12 + 1000 * 12 % / 365 * 31 days of January
        assertEquals("93.53", money(daily.getMonthlyPayment()));
        assertEquals(List.of(), errors);
    }

    @Test
    public void scheduleChargesInterestByTheAccrual() {
        BillingCycle monthly = loan(ANNUITY, MONTHLY);
        assertTrue(calculator(monthly).fillAmount());
        assertTrue(calculator(monthly).calculate());
        List<LedgerRange> bills = monthly.getBills();
        assertEquals(12, bills.size());
        // Monthly accrual charges 1 % of the balance: 10.00 on 1000, then 9.21 on the 921.15 left
        // after 78.85 of principal.
        assertEquals("10.00", money(bills.get(0).getInterest()));
        assertEquals("9.21", money(bills.get(1).getInterest()));
        assertEquals("0.00", money(bills.get(11).getRemainingLoan()));
        // Twelve monthly payments from 15 February end on 15 January 2028.
        Calendar last = bills.get(11).getDate();
        assertEquals(Arrays.asList(2028, Calendar.JANUARY, 15),
                Arrays.asList(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH)));

        BillingCycle daily = loan(ANNUITY, DAILY);
        assertTrue(calculator(daily).fillAmount());
        assertTrue(calculator(daily).calculate());
        assertEquals(12, daily.getBills().size());
        // 31 days from 15 January to the first payday
        assertEquals("10.19", money(daily.getBills().get(0).getInterest()));
        assertEquals("0.00", money(daily.getBills().get(11).getRemainingLoan()));

        BillingCycle differentiated = loan(DIFFERENTIATED, MONTHLY);
        // A differentiated schedule builds here without fillAmount, and every bill rounds to the
        // same 83.33 principal.
        assertTrue(calculator(differentiated).calculate());
        BigDecimal principal = BigDecimal.ZERO;
        for (LedgerRange bill : differentiated.getBills()) {
            assertEquals("83.33", money(bill.getPrincipal()));
            principal = principal.add(bill.getPrincipal());
        }
        // Twelve principals of exactly 83.33 would sum to 999.96. The stored parts round to 83.33
        // each, yet they sum to 1000.00.
        assertEquals("1000.00", money(principal));
        assertEquals(List.of(), errors);
    }

    @Test
    public void dueDatesKeepTheirPaydayAndSkipWeekends() {
        BillingCycle loan = loan(ANNUITY, MONTHLY);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2027, Calendar.FEBRUARY, 15);
        loan.setStartDate(start);
        loan.setPayday(31);
        loan.setOnlyWorkingDays(true);
        assertTrue(calculator(loan).fillAmount());
        assertTrue(calculator(loan).calculate());

        // Payday 31 falls on the last day of shorter months only; Sunday 28 February and
        // Saturday 31 July move to the Monday after. The first bill is the interest up to it.
        List<String> dates = new ArrayList<>();
        for (LedgerRange bill : loan.getBills().subList(0, 6)) {
            Calendar date = bill.getDate();
            dates.add((date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH));
        }
        assertEquals(Arrays.asList("3/1", "3/31", "4/30", "5/31", "6/30", "8/2"), dates);
        assertEquals(0, loan.getBills().get(0).getPrincipal().signum());
        // There are thirteen bills: the interest-only first bill plus the twelve payments of the
        // term.
        assertEquals(13, loan.getBills().size());
    }

    @Test
    public void missingOrImpossibleValuesReportTheirErrors() {
        BillingCycle loan = loan(ANNUITY, DAILY);
        loan.setAmount(null);
        LoanCalculator calculator = calculator(loan);
        assertFalse(calculator.fillAmount());
        loan.setAmount(BigDecimal.valueOf(1000));
        loan.setTerm(null);
        assertFalse(calculator.fillAmount());
        // With neither payment nor term set, fillPayment reports the missing payment. The list
        // then shows all three errors in report order.
        assertFalse(calculator.fillPayment());
        assertEquals(Arrays.asList(R.string.error_amount_not_set, R.string.error_term_not_set,
                R.string.error_monthly_payment_not_set), errors);

        // Two of payment, term and amount missing: both reported, nothing built.
        errors.clear();
        // checkResult returns 1 when no result can be built. It lists the missing payment before
        // the missing term.
        assertEquals(1, calculator.checkResult());
        assertEquals(Arrays.asList(R.string.error_monthly_payment_not_set, R.string.error_term_not_set), errors);

        // A payment that no longer matches the term asks for a recalculation (2); a matching one passes (0).
        loan.setTerm(24);
        loan.setMonthlyPayment(new BigDecimal("88.85"));
        assertEquals(2, calculator.checkResult());
        // fillAmount recomputes the payment for 24 months, after which the payment matches the
        // term again.
        assertTrue(calculator.fillAmount());
        assertEquals(0, calculator.checkResult());

        // A payment below the monthly interest never repays the loan.
        errors.clear();
        loan.setMonthlyPayment(BigDecimal.valueOf(5));
        // A payment of 5 is below a month's interest of about 10, so calculate fails and leaves no
        // bills.
        assertFalse(calculator.calculate());
        assertTrue(errors.contains(R.string.error_cannot_be_repaid));
        assertEquals(0, loan.getBills().size());

        // Eleven payments of 90 fall short of 1000 at any rate.
        errors.clear();
        loan.setMonthlyPayment(BigDecimal.valueOf(90));
        loan.setTerm(11);
        // fillRate returns true even while it reports that the loan cannot be repaid.
        assertTrue(calculator.fillRate());
        assertEquals(List.of(R.string.error_cannot_be_repaid), errors);
    }
}
