/*
 * Computes the missing figure of a loan and its payment schedule, reading and overwriting the
 * BillingCycle given at construction. validateInputs looks at which of payment, term and amount
 * are null. It either derives the one missing field or, when none is missing, derives a null
 * interest rate, and then stores total interest as carry-over. calculate validates, resets the
 * loan and rebuilds every bill with buildSchedule. buildScheduleFor applies one extra payment
 * instead, expanding a repeating one into dates and splicing each into the stored bills. Errors go
 * out as string resource ids through an optional MessageListener.
 */
package loan.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.bills.BillingCycle;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.ledger.LedgerRange;
import util.DateUtils;
import listeners.MessageListener;
import ru.almeto.credit.calculator.R;

public class LoanCalculator {
    /**
     * Loan being calculated; every fill and schedule method reads from and writes to it in place.
     */
    private BillingCycle loan;

    private final BigDecimal monthsInYear = BigDecimal.valueOf(12);
    /**
     * Term returned by calculateTerm when the payment never covers the interest; calculate refuses
     * an annuity whose computed term reaches it.
     */
    private final BigDecimal maxTermMonths = BigDecimal.valueOf(99999);

    /**
     * Receives error string ids; while null, reportError drops errors and callers learn of failure
     * only from return values.
     */
    private MessageListener<Integer> listener = null;

    public LoanCalculator(BillingCycle loan) {
        this.loan = loan;
    }

    /**
     * Walks the bills in stored order and returns the last non-null change term before `date`,
     * defaulting to termMonths(). It stops at the first bill on or after the date, so it relies on
     * ascending order.
     */
    private int termForDate(Calendar date) {
        int lastTerm = termMonths();
        for (LedgerRange bill : loan.getBills()) {
            if (DateUtils.compareDates(bill.getDate(), date) >= 0)
                return lastTerm;
            if (bill.getChangeTerm() != null)
                lastTerm = bill.getChangeTerm();
        }
        return lastTerm;
    }

    /**
     * Rate for one payment period: with daily accrual (0) it is the day rate times the days in the
     * date's month, e.g. 31 day-rates for a 31-day month; otherwise it is the annual rate divided
     * by 12.
     */
    private BigDecimal periodRate(Calendar date) {
        if (loan.getInterestAccrual() == 0) {
            return dailyRate(date).multiply(
                    BigDecimal.valueOf(date.getActualMaximum(Calendar.DATE))
            );
        } else {
            return annualRate().divide(monthsInYear, 20, RoundingMode.HALF_UP);
        }
    }

    private BigDecimal monthlyPayment() {
        return loan.getMonthlyPayment();
    }

    /**
     * Sets a null down payment to zero on the loan before reading getRemaining, so even this read
     * mutates the loan.
     */
    private BigDecimal principal() {
        if (loan.getDownPayment() == null)
            loan.setDownPayment(BigDecimal.ZERO);
        return loan.getRemaining();
    }

    /**
     * Falls back to the start date's day of month when no due day is stored; a stored zero is
     * returned as is, and buildSchedule checks for it.
     */
    private int paymentDay() {
        if (loan.getDueDay() == null)
            return startDate().get(Calendar.DAY_OF_MONTH);
        else
            return loan.getDueDay();
    }

    private Calendar startDate() {
        if (loan.getStartDate() == null)
            return Calendar.getInstance();
        else
            return loan.getStartDate();
    }

    /**
     * Like startDate but reads copyStartDate; rate and schedule code use this date as the first
     * period's start.
     */
    private Calendar currentDate() {
        if (loan.copyStartDate() == null)
            return Calendar.getInstance();
        else
            return loan.copyStartDate();
    }

    /**
     * A null term reads as 0, which checkTerm reports as unset.
     */
    private int termMonths() {
        if (loan.getTerm() == null)
            return 0;
        else
            return loan.getTerm();
    }

    /**
     * Returns true on failure, after reporting it: amount null or not positive, or remaining
     * principal exactly zero.
     */
    private boolean checkAmount() {
        if (loan.getAmount() == null || loan.getAmount().compareTo(BigDecimal.ZERO) <= 0 || principal().compareTo(BigDecimal.ZERO) == 0) {
            reportError(R.string.error_amount_not_set);
            return true;
        }
        return false;
    }

    /**
     * True means an error was reported; only null and zero fail, so a negative payment passes.
     */
    private boolean checkPayment() {
        if (monthlyPayment() == null || monthlyPayment().compareTo(BigDecimal.ZERO) == 0) {
            reportError(R.string.error_monthly_payment_not_set);
            return true;
        }
        return false;
    }

    private boolean checkTerm() {
        if (termMonths() == 0) {
            reportError(R.string.error_term_not_set);
            return true;
        }
        return false;
    }

    /**
     * Single exit for error messages.
     */
    private void reportError(int resourceId) {
        if (listener != null)
            listener.onAction(resourceId);
    }

    // S(n) = n*(n+1)/2 = 0 + 1 + 2 + ... + n
    private BigDecimal sumUpTo(BigDecimal arg) {
        // Adds arg, arg - 1, ... down to 0 one step at a time, so work grows with arg; a negative
        // arg skips the loop and gives 0. For 3: 3 + 2 + 1 + 0 = 6.
        BigDecimal result = BigDecimal.ZERO;
        BigDecimal cursor = arg;
        while (cursor.compareTo(BigDecimal.ZERO) >= 0) {
            result = result.add(cursor);
            cursor = cursor.subtract(BigDecimal.ONE);
        }
        return result;
    }

    /**
     * Solves the annuity equation for the term, n = log(1 / (1 - P*i/M)) / log(1 + i), with i =
     * interest / 12, principal P and payment M. Example: P 1000, i 0.01, M 100 gives share 0.9 and
     * n = 0.045757 / 0.0043214 ≈ 10.59 months. A non-positive payment returns zero, and errors are
     * reported only when reportErrors is set.
     */
    private BigDecimal calculateTerm(BigDecimal interest, boolean reportErrors) {
        if (monthlyPayment().compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal monthlyInterest = interest.divide(monthsInYear, 20, RoundingMode.HALF_UP);

            if (monthlyPayment().compareTo(BigDecimal.ZERO) == 0) {
                reportError(R.string.error_division_by_zero);
                return BigDecimal.ZERO;
            }
            BigDecimal principalShare = BigDecimal.ONE.subtract(
                    principal().multiply(monthlyInterest)
                            .divide(monthlyPayment(), 20, RoundingMode.HALF_UP));
            // A non-positive share means the interest on the whole principal uses up the entire
            // payment, so the balance never falls.
            if (principalShare.compareTo(BigDecimal.ZERO) <= 0) {
                if (reportErrors)
                    reportError(R.string.error_cannot_be_repaid);
                return maxTermMonths;
            } else {
                // The logarithms are taken in double precision through Math.log10, so the result
                // carries double accuracy despite the BigDecimal inputs.
                BigDecimal logNumerator = BigDecimal.valueOf(Math.log10(
                                BigDecimal.ONE
                                        .divide(principalShare, 20, RoundingMode.HALF_UP)
                                        .doubleValue()
                        )
                );
                BigDecimal logDenominator = BigDecimal.valueOf(Math.log10(
                        monthlyInterest.add(BigDecimal.ONE)
                        .doubleValue()
                ));

                // A zero rate makes log(1 + i) zero; this check avoids dividing by it.
                if (logDenominator.compareTo(BigDecimal.ZERO) == 0) {
                    reportError(R.string.error_division_by_zero);
                    return BigDecimal.ZERO;
                }
                BigDecimal result = logNumerator.divide(logDenominator, 20, RoundingMode.HALF_UP);

                // A term above the cap is still returned; only the error is reported.
                if (result.compareTo(maxTermMonths) > 0) {
                    if (reportErrors)
                        reportError(R.string.error_term_too_long);
                }
                return result;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Recomputes the payment from principal, term and the current rate. For differentiated loans
     * this is the first month's payment. The stored payment counts as consistent when the two
     * differ by less than 1.
     */
    private boolean isPaymentConsistent() {
        BigDecimal newPayment;

        if (loan.isAnnuity())
            newPayment = annuityPayment(principal(), termMonths());
        else
            newPayment = differentiatedPayment(principal(), termMonths());

        return newPayment.subtract(loan.getMonthlyPayment()).abs().compareTo(BigDecimal.ONE) < 0;
    }

    /**
     * Counts which of payment, term and amount are null. Two or three missing are all reported and
     * fail. With one missing, that field is derived. With none missing, a null rate is derived.
     * Both derive paths then store the carry-over through autoFillField.
     */
    private boolean validateInputs() {
        int missing = 0;
        ArrayList<Integer> errors = new ArrayList<>();
        if (loan.getMonthlyPayment() == null) {
            missing++;
            errors.add(R.string.error_monthly_payment_not_set);
        }
        if (loan.getTerm() == null) {
            missing++;
            errors.add(R.string.error_term_not_set);
        }
        if (loan.getAmount() == null) {
            missing++;
            errors.add(R.string.error_amount_not_set);
        }
        if (missing > 1) {
            for (int error : errors)
                reportError(error);
            return false;
        }
        if (missing == 1) {
            // fillAmount writes the monthly payment and fillPayment writes the amount, so each
            // branch fills the field that is null.
            if (loan.getMonthlyPayment() == null) {
                if (!fillAmount())
                    return false;
            } else if (loan.getAmount() == null) {
                if (!fillPayment())
                    return false;
            } else if (loan.getTerm() == null) {
                if (!fillTerm())
                    return false;
            }
            autoFillField();
        }
        if (missing == 0) {
            if (loan.getInterestRate() == null)
                if (!fillRate())
                    return false;
            autoFillField();
        }
        return true;
    }

    /**
     * Annuity payment P*i / (1 - (1 + i)^-n) with i = annual rate / 12, or P / n at zero rate.
     * Example: P 1200, 12% yearly, n 12: i 0.01, 1.01^12 ≈ 1.126825, 1 - 1/1.126825 ≈ 0.112551,
     * 0.01 / 0.112551 ≈ 0.088849, times 1200 ≈ 106.62.
     */
    private BigDecimal annuityPayment(BigDecimal principal, int count) {
        if (annualRate().compareTo(BigDecimal.ZERO) == 0)
            return principal.divide(BigDecimal.valueOf(count), 20, RoundingMode.HALF_UP);

        FirebaseCrashlytics.getInstance().log("Interest rate: " + annualRate().toString());
        FirebaseCrashlytics.getInstance().log("Term: " + count);

        final BigDecimal monthlyInterest = annualRate().divide(new BigDecimal(12), 20, RoundingMode.HALF_UP);
        return principal.multiply(
                monthlyInterest.divide(
                        new BigDecimal(1).subtract(
                                new BigDecimal(1).divide(
                                        monthlyInterest.add(new BigDecimal(1)).pow(count, new MathContext(20, RoundingMode.HALF_UP)),
                                        20,
                                        RoundingMode.HALF_UP
                                )
                        ),
                        20,
                        RoundingMode.HALF_UP
                )
        );
    }

    /**
     * First month's differentiated payment: equal principal share P / n plus one period's interest
     * on the full principal at the rate for the current date's month. Example: P 1200, n 12,
     * period rate 0.01 gives 100 + 12 = 112.
     */
    private BigDecimal differentiatedPayment(BigDecimal principal, int count) {
        Calendar start = currentDate();
        BigDecimal interest = periodRate(start);
        return principal.divide(BigDecimal.valueOf(count), 20, RoundingMode.HALF_UP)
                .add(interest.multiply(principal));
    }

    /**
     * With null it discards the stored bills and writes the whole schedule from the principal.
     * With an extra payment, each expanded date is applied in turn: bills after it are dropped,
     * the payment becomes a new bill or merges into a bill on its date, and regular bills are
     * regenerated from there. It returns false when an extra payment is not supported in the
     * current accrual mode, and throws when a bill is found after the date with none kept before
     * it.
     */
    private boolean buildSchedule(ExtraPay singleExtraPayment) {
        Calendar start = currentDate();
        // A zero payday is recorded and replaced by the current date's day of month.
        if (paymentDay() == 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Calculation of real payday went wrong"));
            loan.setPayday(start.get(Calendar.DAY_OF_MONTH));
        }
        BigDecimal amountRemaining = principal();
        BigDecimal principalPortion = BigDecimal.ZERO;
        // In annuity mode monthlyTotal is the fixed payment. In differentiated mode the loop below
        // recomputes it each month. Each extra payment overwrites it with its own amount.
        BigDecimal monthlyTotal = monthlyPayment();
        if (singleExtraPayment != null)
            monthlyTotal = singleExtraPayment.getAmount();
        BigDecimal dailyInterest = BigDecimal.ZERO;
        BigDecimal monthlyInterest = annualRate().divide(monthsInYear, 20, RoundingMode.HALF_UP);
        int monthIndex = 0;
        LedgerRange nextCustomPay;
        LedgerRange prev;

        ArrayList<ExtraPay> allPays = new ArrayList<>();

        // A recurring payment is expanded into one entry per listed day for each of getRepeatDuration
        // weeks (repeat mode 1) or months (any other mode).
        if (singleExtraPayment != null && singleExtraPayment.getRepeatMode() != 0) {
            Calendar current = (Calendar) singleExtraPayment.getDate().clone();
            // Every field is computed first (a date made by clear() and set(y, m, d) has only
            // those three), so that setting a weekday below moves within the week.
            current.get(Calendar.DAY_OF_WEEK);
            // True until the first entry is added, and cleared after the first period even if
            // nothing was added, so earlier days are skipped only in the first period.
            boolean firstAdded = true;

            for (int currentPayment = 0; currentPayment < singleExtraPayment.getRepeatDuration(); ++currentPayment) {
                for (int idx = 0; idx < singleExtraPayment.getRepeatDays().size(); ++idx) {
                    int i = singleExtraPayment.getRepeatDays().get(idx);

                    int unit;
                    if (singleExtraPayment.getRepeatMode() == 1) {
                        // Convert from Monday-first numbering to Calendar.DAY_OF_WEEK
                        if (singleExtraPayment.getRepeatDays().get(idx) < 7)
                            i = singleExtraPayment.getRepeatDays().get(idx) + 1;
                        else
                            i = 1;
                        unit = Calendar.DAY_OF_WEEK;
                    } else {
                        unit = Calendar.DAY_OF_MONTH;
                    }

                    // Days earlier than the reference day are skipped, but only in the first
                    // period.
                    if (firstAdded && i < singleExtraPayment.getDate().get(unit))
                        continue;

                    Calendar newDate = (Calendar)current.clone();
                    // Clamps a day beyond the period's length, so day 31 in a 30-day month becomes
                    // 30.
                    if (newDate.getActualMaximum(unit) < i)
                        i = newDate.getActualMaximum(unit);
                    newDate.set(unit, i);
                    newDate = loan.adjustForWeekend(newDate);

                    allPays.add(
                            new ExtraPayBuilder()
                                    .withDate(newDate)
                                    .withAmount(singleExtraPayment.getAmount())
                                    .withLoanChangeType(singleExtraPayment.getLoanChangeType())
                                    .withNextPaymentType(singleExtraPayment.getNextPaymentType())
                                    .build()
                    );
                    firstAdded = false;
                }
                firstAdded = false;
                // After each period the reference moves one month, or one week in weekly mode;
                // monthly days {1, 15} over 3 periods give up to six dates.
                int unit = Calendar.MONTH;
                if (singleExtraPayment.getRepeatMode() == 1)
                    unit = Calendar.WEEK_OF_YEAR;
                current.add(unit, 1);
            }
        } else {
            // A one-off payment, or null for a full rebuild, becomes the single entry.
            allPays.add(singleExtraPayment);
        }

        // Entries are applied in order, so each one sees the bills written by the ones before it.
        for (int currentPayment = 0; currentPayment < allPays.size(); ++currentPayment) {
            // Bill that receives the term limit after the schedule is built
            LedgerRange billToLoad = null;
            ExtraPay extraPay = allPays.get(currentPayment);
            BigDecimal correction = BigDecimal.ZERO;

            // The next entry's date stops the loop below from storing bills past it.
            ExtraPay nextExtraPay = null;
            if (currentPayment + 1 < allPays.size())
                nextExtraPay = allPays.get(currentPayment + 1);

            if (extraPay != null) {
                monthlyTotal = extraPay.getAmount();

                Calendar paymentDate = extraPay.getDate();

                // Term limit in effect at the payment date, used when the payment is recomputed
                // over the remaining term.
                final int termMonths = termForDate(paymentDate);

                // Latest stored bill before the payment date; later bills are dropped
                LedgerRange prevStoredPay = dropBillsAfter(paymentDate);
                // Payment in effect just before the date, read after the later bills are dropped;
                // it is restored when this payment does not change the loan (change type 0).
                BigDecimal monthlyPayForCustom = paymentAt(paymentDate);

                // Numbering continues after the found bill's index, or restarts at 0 when there is
                // none.
                nextCustomPay = loan.findNextBill(paymentDate, true);
                if (nextCustomPay != null)
                    monthIndex = nextCustomPay.getIndex() + 1;
                else
                    monthIndex = 0;

                // A bill found after the date with none kept before it is treated as an
                // inconsistent schedule.
                if (prevStoredPay == null && nextCustomPay != null)
                    throw new RuntimeException("Schedule calculation error");

                if (prevStoredPay != null) {
                    // getRemainingLoan holds the balance left after that bill (see the
                    // setRemainingLoan calls below). A non-positive balance means the loan is
                    // already repaid there, so this payment is skipped.
                    if (prevStoredPay.getRemainingLoan().compareTo(BigDecimal.ZERO) <= 0)
                        continue;
                    BigDecimal interestDue;
                    // Daily accrual: interest on the kept balance for the days between that bill
                    // and the payment, e.g. balance 10000, day rate 0.0003 and 10 days give 30.
                    if (loan.getInterestAccrual() == 0) {
                        if (nextCustomPay != null) {
                            dailyInterest = dailyRate(nextCustomPay.getDate());
                        } else {
                            dailyInterest = dailyRate(loan.getStartDate());
                        }
                        interestDue = prevStoredPay.getRemainingLoan().multiply(dailyInterest).multiply(
                                BigDecimal.valueOf(daysBetween(paymentDate, prevStoredPay.getDate()))
                        );
                    } else if (prevStoredPay.getIndex() != null) {
                        // Monthly accrual can only cap against a regular indexed bill, charging
                        // one month's interest.
                        interestDue = prevStoredPay.getRemainingLoan().multiply(monthlyInterest);
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Monthly calculated loan should not have unplanned payments"));
                        reportError(R.string.error_not_supported_in_monthly_mode);
                        return false;
                    }

                    // Caps the extra payment at balance plus interest due, so it never pays beyond
                    // payoff. On the bill's own date the balance before that bill is paid off.
                    BigDecimal minimumRequired = prevStoredPay.getRemainingLoan().add(interestDue);
                    if (DateUtils.compareDates(prevStoredPay.getDate(), paymentDate) == 0)
                        minimumRequired = prevStoredPay.getRemainingLoan().add(prevStoredPay.getInterest()).add(prevStoredPay.getPrincipal());
                    if (minimumRequired.compareTo(monthlyTotal) < 0)
                        monthlyTotal = minimumRequired;
                }

                // The payment falls on an existing bill's date, so the extra amount is merged into
                // that bill. If the bill had interest 10, principal 90 and
                // balance 900, paying 150 leaves balance 900 - (150 - 100) = 850 and principal
                // 140.
                if (nextCustomPay != null && DateUtils.compareDates(nextCustomPay.getDate(), paymentDate) == 0) {
                    prev = nextCustomPay;
                    prev.setAmount(monthlyTotal);
                    prev.setRemainingLoan(prev.getRemainingLoan().subtract(
                            prev.getAmount().subtract(prev.getInterest().add(prev.getPrincipal()))
                    ));
                    prev.setPrincipal(
                            prev.getAmount().subtract(prev.getInterest())
                    );
                    amountRemaining = prev.getRemainingLoan();
                    // Schedule continues from the previous stored bill
                    nextCustomPay = prevStoredPay;
                } else {
                    // A payment off the regular dates needs day counts, which monthly accrual does
                    // not use.
                    if (loan.getInterestAccrual() == 1) {
                        reportError(R.string.error_not_supported_in_monthly_mode);
                        FirebaseCrashlytics.getInstance().log("Extra payment in custom date called for monthly interest");
                        return false;
                    }
                    // Next regular due date, which closes the period this payment splits.
                    Calendar monthlyPayDate = loan.dueDateForMonth(monthIndex);
                    if (nextCustomPay != null) {
                        dailyInterest = dailyRate(nextCustomPay.getDateCopy());
                    } else {
                        dailyInterest = dailyRate(currentDate());
                    }

                    Calendar fromDate;
                    if (prevStoredPay != null)
                        fromDate = prevStoredPay.getDate();
                    else
                        fromDate = startDate();
                    // The +1 counts the payment day itself: a previous bill on the 1st and a
                    // payment on the 11th give 11 days.
                    long currentPeriodDays = daysBetween(paymentDate, fromDate) + 1;
                    long nextPeriodDays = daysBetween(monthlyPayDate, paymentDate);

                    amountRemaining = (prevStoredPay != null) ? prevStoredPay.getRemainingLoan() : principal();
                    BigDecimal firstPeriodBill = dailyInterest.multiply(BigDecimal.valueOf(currentPeriodDays)).multiply(amountRemaining);

                    // When the payment does not cover the interest so far, it all goes to interest
                    // and the shortfall is carried as correction into the next bill. Otherwise the
                    // balance drops by the payment less that interest: 1000 with interest 5 and
                    // payment 100 leaves 905.
                    if (monthlyTotal.compareTo(firstPeriodBill) < 0) {
                        correction = firstPeriodBill.subtract(monthlyTotal);
                        firstPeriodBill = monthlyTotal;
                    } else {
                        amountRemaining = amountRemaining.subtract(monthlyTotal).add(firstPeriodBill);
                    }
                    prev = loan.createBill();
                    prev.setDate((Calendar) paymentDate.clone());
                    prev.setAmount(monthlyTotal);
                    prev.setRemainingLoan(amountRemaining);
                    prev.setPrincipal(monthlyTotal.subtract(firstPeriodBill));
                    prev.setInterest(firstPeriodBill);
                    loan.addBill(prev);
                    // Next payment type 0 inserts an interest-only bill on the regular due date
                    // for the rest of the period, adding any correction. Other types continue the
                    // schedule from the new bill itself.
                    if (extraPay.getNextPaymentType() == 0) {
                        firstPeriodBill = dailyInterest.multiply(BigDecimal.valueOf(nextPeriodDays)).multiply(amountRemaining).add(correction);
                        nextCustomPay = loan.createBill();
                        nextCustomPay.setDate((Calendar) monthlyPayDate.clone());
                        nextCustomPay.setAmount(firstPeriodBill);
                        nextCustomPay.setRemainingLoan(amountRemaining);
                        nextCustomPay.setIndex(monthIndex);
                        nextCustomPay.setPrincipal(BigDecimal.ZERO);
                        nextCustomPay.setInterest(firstPeriodBill);
                        ++monthIndex;
                        loan.addBill(nextCustomPay);
                    } else {
                        nextCustomPay = prev;
                    }
                }
                // Regenerated bills count interest from the date of the bill they continue from.
                start = nextCustomPay.getDateCopy();
                // Change type 0 keeps the earlier payment, so the loan ends sooner; the resulting
                // bill count is stored on this bill as its term. Other types keep the term and
                // recompute the payment.
                if (extraPay.getLoanChangeType() == 0) {
                    // Return to the payment in effect before this date
                    if (loan.isAnnuity()) {
                        monthlyTotal = monthlyPayForCustom;
                    } else {
                        principalPortion = monthlyPayForCustom;
                    }
                    billToLoad = prev;
                } else {
                    // Recalculate the payment over the remaining term
                    int count = termMonths - monthIndex;

                    if (accruedInterest().compareTo(BigDecimal.ZERO) > 0)
                        ++count;

                    if (loan.isAnnuity())
                        monthlyTotal = annuityPayment(amountRemaining, count);
                    else
                        principalPortion = amountRemaining.divide(BigDecimal.valueOf(count), 20, RoundingMode.HALF_UP);

                    // The stored change amount is what paymentAt reads back as the payment in
                    // effect for later dates.
                    if (loan.isAnnuity())
                        prev.setChangeAmount(monthlyTotal);
                    else
                        prev.setChangeAmount(principalPortion);
                }
            } else {
                // No extra payment: the stored bills are discarded, and for differentiated loans
                // the principal share is fixed at principal / term.
                loan.clearBills();
                if (!loan.isAnnuity())
                    principalPortion = amountRemaining.divide(BigDecimal.valueOf(termMonths()), 20, RoundingMode.HALF_UP);
            }
            BigDecimal totalNextMonth;

            // A fresh schedule that starts off the payment day first gets an interest-only bill
            // for the accrued interest, and the regular bills are then numbered from 1.
            if (monthIndex == 0) {
                BigDecimal accrued = accruedInterest();
                if (accrued.compareTo(BigDecimal.ZERO) > 0) {
                    LedgerRange initial = loan.createBill();
                    Calendar dateDue = loan.dueDateForMonth(monthIndex);
                    initial.setDate(dateDue);
                    initial.setRemainingLoan(amountRemaining);
                    initial.setAmount(accrued);
                    initial.setPrincipal(BigDecimal.ZERO);
                    initial.setInterest(accrued);
                    initial.setIndex(monthIndex);
                    ++monthIndex;
                    loan.addBill(initial);
                    start = (Calendar) dateDue.clone();
                }
            }
            // Each pass makes one regular bill. Interest is the monthly rate, or the day rate
            // times the days since start, on the balance. Annuity splits its fixed payment into
            // interest and principal; differentiated adds interest to its fixed principal.
            // Example: 106.62 on 1200 at 1% gives interest 12, principal 94.62 and balance
            // 1105.38.
            while (amountRemaining.compareTo(BigDecimal.ZERO) > 0) {
                Calendar dateDue = loan.dueDateForMonth(monthIndex);

                if (loan.getInterestAccrual() == 0)
                    dailyInterest = dailyRate(start);
                totalNextMonth = (loan.getInterestAccrual() == 1) ? monthlyInterest.multiply(amountRemaining) :
                        dailyInterest.multiply(BigDecimal.valueOf(daysBetween(dateDue, start))).multiply(amountRemaining);
                // Correction due to gap in custom payments
                totalNextMonth = totalNextMonth.add(correction);
                correction = BigDecimal.ZERO;
                if (loan.isAnnuity())
                    principalPortion = monthlyTotal.subtract(totalNextMonth);
                else
                    monthlyTotal = principalPortion.add(totalNextMonth);
                amountRemaining = amountRemaining.subtract(principalPortion);
                // A remainder under 5% of the payment is folded into this bill and ends the loop,
                // so no tiny last bill is made; a negative balance is folded in the same way,
                // lowering the last payment.
                if (amountRemaining.compareTo(monthlyTotal.multiply(BigDecimal.valueOf(0.05))) < 0) {
                    // Cover the gap
                    principalPortion = principalPortion.add(amountRemaining);
                    monthlyTotal = monthlyTotal.add(amountRemaining);
                    amountRemaining = BigDecimal.ZERO;
                }
                // Bills dated after the next extra payment are computed but not stored, because
                // that entry drops and rebuilds everything after its date; the balance still runs
                // down to end the loop.
                if (nextExtraPay != null && DateUtils.compareDates(dateDue, nextExtraPay.getDate()) > 0) {
                    start = dateDue;
                    ++monthIndex;
                    continue;
                }
                LedgerRange bill = loan.createBill();
                bill.setDate((Calendar) dateDue.clone());
                bill.setRemainingLoan(amountRemaining);
                bill.setAmount(monthlyTotal);
                bill.setPrincipal(principalPortion);
                bill.setInterest(totalNextMonth);
                bill.setIndex(monthIndex);
                loan.addBill(bill);
                start = dateDue;
                ++monthIndex;
            }
            // The number of indices produced becomes the term limit that termForDate returns for
            // dates after this bill.
            if (billToLoad != null) {
                billToLoad.setChangeTerm(monthIndex);
                // One less when the schedule began with the accrued-interest bill.
                if (accruedInterest().compareTo(BigDecimal.ZERO) > 0)
                    billToLoad.setChangeTerm(monthIndex - 1);
            }
        }
        loan.clearCache();
        return true;
    }

    /**
     * validateInputs may fill a missing field first, so the later checks see it; a start date is
     * required only here.
     */
    private boolean validateAll() {
        if (!validateInputs())
            return false;
        if (checkPayment())
            return false;
        if (checkTerm())
            return false;
        if (checkAmount())
            return false;
        if (loan.getStartDate() == null) {
            reportError(R.string.error_start_date_empty);
            return false;
        }
        return true;
    }

    /**
     * Searches for the annual rate at which calculateTerm returns the stored term. It starts at
     * 15% with a 0.05 step and halves the step whenever the search changes direction. It stops
     * when the term is within 1e-5 of the target or the step falls below 1e-8.
     */
    private BigDecimal solveInterestRate() {
        BigDecimal interest = BigDecimal.ZERO;

        if (monthlyPayment().compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal term;

            // Term needed at zero interest, e.g. 1000 / 100 gives 10 months and 1000 / 90 gives
            // 11.1112. If that already equals the term, the rate is zero. If it exceeds the term,
            // no rate repays the loan.
            BigDecimal minimumTerm = principal().divide(monthlyPayment(), 4, RoundingMode.CEILING);

            if (minimumTerm.compareTo(BigDecimal.valueOf(termMonths())) == 0) {
                interest = BigDecimal.ZERO;
            } else if (minimumTerm.compareTo(BigDecimal.valueOf(termMonths())) < 0) {
                // Starting one month above the target makes the first pass subtract the full step,
                // so 0.15 becomes 0.10.
                term = BigDecimal.valueOf(termMonths()+1);
                final BigDecimal threshold = BigDecimal.valueOf(termMonths());
                final BigDecimal smallNumber = BigDecimal.valueOf(1e-5);
                interest = BigDecimal.valueOf(0.15);
                BigDecimal delta = BigDecimal.valueOf(0.05);
                boolean addToInterest = false;
                do {
                    // A higher rate lengthens the term, so a term shorter than the target raises
                    // the rate and a longer one lowers it.
                    if (term.compareTo(BigDecimal.valueOf(termMonths())) < 0) {
                        if (!addToInterest) {
                            delta = delta.divide(BigDecimal.valueOf(2), 20, RoundingMode.HALF_UP);
                        }
                        interest = interest.add(delta);
                        addToInterest = true;
                    } else {
                        if (addToInterest) {
                            delta = delta.divide(BigDecimal.valueOf(2), 20, RoundingMode.HALF_UP);
                        }
                        interest = interest.subtract(delta);
                        addToInterest = false;
                    }
                    if (interest.compareTo(BigDecimal.ZERO) < 0)
                        interest = BigDecimal.ZERO;
                    // At zero rate the term is plain remaining / payment, since calculateTerm
                    // would divide by log(1) = 0.
                    if (interest.compareTo(BigDecimal.ZERO) == 0) {
                        term = loan.getRemaining().divide(loan.getMonthlyPayment(),20, RoundingMode.HALF_UP);
                    } else {
                        term = calculateTerm(interest, false);
                    }
                    // A zero term from calculateTerm means it failed, and the search returns zero.
                    if (term.compareTo(BigDecimal.ZERO) == 0)
                        return BigDecimal.ZERO;
                    // Stop when the step becomes too small for the search to converge
                    if (delta.compareTo(BigDecimal.valueOf(0.00000001)) < 0)
                        break;
                } while (term.subtract(threshold).abs().compareTo(smallNumber) > 0);
            } else {
                reportError(R.string.error_cannot_be_repaid);
                interest = BigDecimal.ZERO;
            }
        }

        return interest;
    }

    /**
     * Total interest on an annuity: accrued interest plus payment times term, less principal; e.g.
     * 106.62 * 12 - 1200 = 79.44 with nothing accrued.
     */
    private BigDecimal calcOverpayment() {
        return accruedInterest()
                .add(monthlyPayment().multiply(BigDecimal.valueOf(termMonths())))
                .subtract(principal());
    }

    /**
     * Inverse of annuityPayment: the principal the stored payment repays over the term, M * (1 -
     * (1 + i)^-n) / i, or M * n below a 0.0001 rate; 106.62 for 12 months at 12% gives about 1200.
     */
    private BigDecimal totalAnnuityAmount() {
        if (annualRate() == null || annualRate().abs().compareTo(BigDecimal.valueOf(0.0001)) < 0) {
            return monthlyPayment().multiply(BigDecimal.valueOf(termMonths()));
        }
        BigDecimal monthlyInterest = annualRate().divide(monthsInYear, 20, RoundingMode.HALF_UP);

        return monthlyPayment().divide(
                monthlyInterest.divide(
                        new BigDecimal(1).subtract(
                                new BigDecimal(1).divide(
                                        monthlyInterest.add(new BigDecimal(1)).pow(termMonths(), new MathContext(20, RoundingMode.HALF_UP)),
                                        20,
                                        RoundingMode.HALF_UP
                                )
                        ),
                        20,
                        RoundingMode.HALF_UP
                ),
                20,
                RoundingMode.HALF_UP
        );
    }

    /**
     * Annuity term in whole months rounded up: at zero rate ceil(P / M), so 1000 / 90 gives 12;
     * otherwise calculateTerm capped at 10000 with an error.
     */
    private int calcTermMonths() {
        int term = 0;

        if (monthlyPayment().compareTo(BigDecimal.ZERO) > 0) {
            if (annualRate().compareTo(BigDecimal.ZERO) == 0) {
                term = principal().divide(monthlyPayment(), 0, RoundingMode.CEILING).intValue();
            } else {
                BigDecimal BigDecimalTerm = calculateTerm(annualRate(), true);
                if (BigDecimalTerm.compareTo(BigDecimal.valueOf(10000)) > 0) {
                    term = 10000;
                    reportError(R.string.error_term_too_long);
                } else {
                    term = BigDecimalTerm.setScale(0, RoundingMode.CEILING).intValue();
                }
            }
        }

        return term;
    }

    /**
     * Returns startDate minus endDate in whole days, truncated toward zero, so callers pass the
     * later date first to get a positive count.
     */
    private long daysBetween(Calendar startDate, Calendar endDate) {
        long start = startDate.getTimeInMillis();
        long end = endDate.getTimeInMillis();
        long mill_diff = start - end;
        return TimeUnit.MILLISECONDS.toDays(mill_diff);
    }

    /**
     * Annual rate over the days in the date's year. When the month after the date falls in the
     * next year, the two years' day rates are blended by days: Dec 15, 2023 gives 15 days in the
     * new year and 31 - 15 = 16 in the old, weighted at rate/366 and rate/365.
     */
    private BigDecimal dailyRate(Calendar date) {
        BigDecimal dailyRate;
        final Calendar nextMonth = (Calendar) date.clone();
        nextMonth.add(Calendar.MONTH, 1);

        if (date.get(Calendar.YEAR) == nextMonth.get(Calendar.YEAR)) {
            dailyRate = annualRate().divide(BigDecimal.valueOf(date.getActualMaximum(Calendar.DAY_OF_YEAR)), 20, RoundingMode.HALF_UP);
        } else {
            int averageDays = nextMonth.get(Calendar.DAY_OF_YEAR);
            int averageDaysCurrent = date.getActualMaximum(Calendar.DATE) - averageDays;
            BigDecimal nextRate = annualRate().divide(
                    BigDecimal.valueOf(nextMonth.getActualMaximum(Calendar.DAY_OF_YEAR)), 20, RoundingMode.HALF_UP);
            BigDecimal currentRate = annualRate().divide(
                    BigDecimal.valueOf(date.getActualMaximum(Calendar.DAY_OF_YEAR)), 20, RoundingMode.HALF_UP);
            BigDecimal mulNextRate = nextRate.multiply(BigDecimal.valueOf(averageDays));
            BigDecimal mulCurrentRate = currentRate.multiply(BigDecimal.valueOf(averageDaysCurrent));
            BigDecimal divideValue = BigDecimal.valueOf(averageDays + averageDaysCurrent);
            dailyRate = mulCurrentRate.add(mulNextRate).divide(divideValue, 20, RoundingMode.HALF_UP);
        }

        return dailyRate;
    }

    /**
     * Estimates a differentiated loan's annual rate from its first payment: M/P - 1/n is one
     * period's rate, e.g. 112/1200 - 1/12 = 0.01, times 12 = 0.12. With daily interest the period
     * rate is instead divided by a year fraction: the days left in the first due date's month plus
     * the next due date's day of month, each over its year's length.
     */
    private BigDecimal effectiveRate() {
        BigDecimal effectiveInterest = monthlyPayment()
                .divide(principal(), 20, RoundingMode.HALF_UP)
                .subtract(BigDecimal.ONE.divide(
                        BigDecimal.valueOf(termMonths()), 20, RoundingMode.HALF_UP));

        if (loan.isDailyInterest()) {
            BigDecimal accrued = accruedInterest();
            int m = (accrued.compareTo(BigDecimal.ZERO) > 0) ? 1 : 0;
            Calendar thisMonthBill = loan.dueDateForMonth(m);
            Calendar nextMonthBill = loan.dueDateForMonth(m + 1);
            int daysLeftThisMonth = thisMonthBill.getActualMaximum(Calendar.DAY_OF_MONTH) - thisMonthBill.get(Calendar.DAY_OF_MONTH);
            int daysIntoNextMonth = nextMonthBill.get(Calendar.DAY_OF_MONTH);

            BigDecimal sum = BigDecimal.valueOf(daysLeftThisMonth).divide(
                    BigDecimal.valueOf(thisMonthBill.getActualMaximum(Calendar.DAY_OF_YEAR)), 20, RoundingMode.HALF_UP
            ).add(
                    BigDecimal.valueOf(daysIntoNextMonth).divide(
                            BigDecimal.valueOf(nextMonthBill.getActualMaximum(Calendar.DAY_OF_YEAR)), 20, RoundingMode.HALF_UP
                    )
            );

            if (sum.compareTo(BigDecimal.ZERO) == 0) {
                reportError(R.string.error_division_by_zero);
                return BigDecimal.ZERO;
            }

            effectiveInterest = effectiveInterest.divide(
                     sum,20, RoundingMode.HALF_UP
            );

        } else {
            effectiveInterest = effectiveInterest.multiply(monthsInYear);
        }

        return effectiveInterest;
    }

    /**
     * Total interest on a differentiated loan at monthly rate i. The balances before each payment
     * sum to P*n - (P/n)*(0 + 1 + ... + (n-1)), which is multiplied by i and added to accrued
     * interest. Example: P 1200, n 12, i 0.01 gives 14400 - 100*66 = 7800 and interest 78.
     */
    private BigDecimal simpleOverpayment() {
        BigDecimal interestRate = annualRate().divide(monthsInYear, 20, BigDecimal.ROUND_HALF_UP);
        BigDecimal initialPrincipal = principal().divide(BigDecimal.valueOf(termMonths()), 20, BigDecimal.ROUND_HALF_UP);
        BigDecimal interestArg = principal().multiply(BigDecimal.valueOf(termMonths())).subtract(
                initialPrincipal.multiply(sumUpTo(BigDecimal.valueOf(termMonths() - 1)))
        );
        return accruedInterest().add(interestRate.multiply(interestArg));
    }

    /**
     * Principal whose first differentiated payment P/n + i*P equals the stored payment M, found as
     * M*n / (i*n + 1); e.g. 112*12 / 1.12 = 1200.
     */
    private BigDecimal simpleMonthlyPayment() {
        final Calendar start = currentDate();
        final BigDecimal interest = periodRate(start);
        return monthlyPayment().multiply(BigDecimal.valueOf(termMonths())).divide(
                interest.multiply(BigDecimal.valueOf(termMonths())).add(BigDecimal.ONE),
                20,
                RoundingMode.HALF_UP
        );
    }

    /**
     * Solves M = P/n + i*P for n and rounds up: n = P / (M - i*P), e.g. 1200 / (112 - 12) = 12.
     */
    private int calcTermFromPayment() {
        Calendar start = currentDate();
        BigDecimal interest = periodRate(start);
        BigDecimal diff = monthlyPayment().subtract(
                principal().multiply(interest));
        if (diff.compareTo(BigDecimal.ZERO) == 0) {
            reportError(R.string.error_division_by_zero);
            return 0;
        }
         return principal().divide(diff, 20, RoundingMode.HALF_UP)
                .setScale(0, RoundingMode.CEILING).intValue();
    }

    /**
     * Down payment, or zero; fillPayment adds it to the computed principal to get the stored
     * amount.
     */
    private BigDecimal extraPayment() {
        if (loan.getDownPayment() == null) {
            return BigDecimal.ZERO;
        } else {
            return loan.getDownPayment();
        }
    }

    /**
     * Interest on the full principal at the current date's day rate, for the days from the current
     * date to due date 0; it feeds the interest-only first bill and the carry-over totals.
     */
    private BigDecimal accruedInterest() {
        BigDecimal interest = BigDecimal.ZERO;
        final Calendar current = currentDate();
        // No accrued interest when the current day is the payment day
        if (current.get(Calendar.DAY_OF_MONTH) == paymentDay())
            return interest;
        Calendar previousMonth = loan.dueDateForMonth(0);

        interest = dailyRate(current).multiply(
                BigDecimal.valueOf(daysBetween(previousMonth, current))
        ).multiply(principal());

        return interest;
    }

    private BigDecimal annualRate() {
        if (loan.getInterestRate() == null)
            return BigDecimal.ZERO;
        else
            return loan.getInterestRate();
    }

    /**
     * Keeps bills dated before `after`, plus bills on that date that have an index, and replaces
     * the loan's bill list with them. Returns the latest kept bill, or null when none is kept.
     */
    private LedgerRange dropBillsAfter(Calendar after) {
        ArrayList<LedgerRange> remaining = new ArrayList<>();
        LedgerRange entry = null;

        for (LedgerRange bill : loan.getBills()) {
            int cmp = DateUtils.compareDates(bill.getDate(), after);
            if (cmp < 0 || (cmp == 0 && bill.hasIndex())) {
                if (entry == null)
                    entry = bill;
                remaining.add(bill);
                if (DateUtils.compareDates(entry.getDate(), bill.getDate()) < 0) {
                    entry = bill;
                }
            }
        }
        // The loan's bill list is replaced even when nothing was dropped.
        loan.setBills(remaining);

        return entry;
    }

    /**
     * Starts from the annuity payment, or from the principal part principal / term in
     * differentiated mode. It then takes the last change amount set on a bill dated before
     * `target`.
     */
    private BigDecimal paymentAt(Calendar target) {
        BigDecimal payment;
        if (loan.isAnnuity())
            payment = monthlyPayment();
        else
            payment = principal().divide(BigDecimal.valueOf(termMonths()), 20, RoundingMode.HALF_UP);
        for (LedgerRange bill : loan.getBills()) {
            if (DateUtils.compareDates(bill.getDate(), target) >= 0)
                break;
            if (bill.getChangeAmount() != null)
                payment = bill.getChangeAmount();
        }
        return payment;
    }

    /**
     * Validation may fill one missing field first. An annuity whose term reaches maxTermMonths is
     * refused before reset runs, so the loan is left unreset.
     */
    public boolean calculate() {
        if (!validateAll())
            return false;
        // An annuity payment that does not cover the interest never repays the loan.
        if (loan.isAnnuity() && annualRate().compareTo(BigDecimal.ZERO) > 0
                && calculateTerm(annualRate(), true).compareTo(maxTermMonths) >= 0)
            return false;
        loan.reset();
        return buildSchedule(null);
    }

    public void setListener(MessageListener<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Validate input fields and verify calculation consistency
     *
     * @return 0 if fields are correct and calculation looks correct
     *         1 if fields are incorrect
     *         2 if calculation internal validation has failed
     */
    public int checkResult() {
        if (!validateAll())
            return 1;
        // Runs after validateAll, so a field it just filled is compared with the payment
        // recomputed from it.
        if (!isPaymentConsistent())
            return 2;
        return 0;
    }

    /**
     * Stores total interest as carry-over only when payment, term and a positive amount are all
     * present; otherwise the old value stays.
     */
    public void autoFillField() {
        if (monthlyPayment() != null && monthlyPayment().compareTo(BigDecimal.ZERO) > 0 &&
                termMonths() != 0) {
            if (loan.getAmount() != null && loan.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                if (loan.isAnnuity()) {
                    loan.setCarryOver(calcOverpayment());
                } else {
                    loan.setCarryOver(simpleOverpayment());
                }
            }
        }
    }

    /**
     * Annuity rates come from the numeric search, differentiated rates from effectiveRate.
     */
    public boolean fillRate() {
        if (checkPayment() || checkAmount() || checkTerm()) {
            return false;
        }
        if (loan.isAnnuity()) {
            loan.setInterestRate(solveInterestRate());
        } else {
            loan.setInterestRate(effectiveRate());
        }
        return true;
    }

    /**
     * Writes the loan amount: the principal the stored payment repays, plus the down payment.
     */
    public boolean fillPayment() {
        if (checkPayment() || checkTerm()) {
            return false;
        }
        if (monthlyPayment().compareTo(BigDecimal.ZERO) > 0) {
            if (loan.isAnnuity()) {
                loan.setAmount(totalAnnuityAmount().add(extraPayment()));
            } else {
                loan.setAmount(simpleMonthlyPayment().add(extraPayment()));
            }
        }
        return true;
    }

    /**
     * Writes the monthly payment computed from principal and term.
     */
    public boolean fillAmount() {
        if (checkAmount() || checkTerm()) {
            return false;
        }
        if (principal().compareTo(BigDecimal.ZERO) > 0) {
            if (loan.isAnnuity()) {
                loan.setMonthlyPayment(annuityPayment(principal(), termMonths()));
            } else {
                loan.setMonthlyPayment(differentiatedPayment(principal(), termMonths()));
            }
        }
        return true;
    }

    /**
     * Writes the term, solved with the annuity formula or the differentiated first-payment
     * formula.
     */
    public boolean fillTerm() {
        if (checkPayment() || checkAmount()) {
            return false;
        }
        if (loan.isAnnuity()) {
            loan.setTerm(calcTermMonths());
        } else {
            loan.setTerm(calcTermFromPayment());
        }
        return true;
    }

    /**
     * Applies one extra payment to the stored schedule; unlike calculate, it runs no validation.
     */
    public boolean buildScheduleFor(ExtraPay singleExtraPayment) {
        return buildSchedule(singleExtraPayment);
    }
}
