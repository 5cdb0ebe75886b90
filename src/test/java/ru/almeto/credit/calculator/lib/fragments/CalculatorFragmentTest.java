/*
 * Drives the calculator tab of the start screen through its views, using StartScreen's helpers to
 * start the activity, find a tab's root, type, click, wait and read fields. With 1000 at 12 % over
 * 12 months, each calculate button must rebuild its own cleared field from the other fields. Other
 * checks cover a differentiated loan's first payment, whether a nine-digit amount keeps its
 * digits, and which TextInputLayout shows which validation error. A schedule requested with a
 * payment that no longer fits must ask to recalculate. The number helper and the error helper turn
 * field contents and layout errors into values to compare.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.await;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.click;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.field;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.shown;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.start;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.tab;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.text;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.type;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;


import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;

/**
 * The calculator tab of the start screen, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    /**
     * Everything except digits and the dot is stripped before parsing, so grouping spaces and
     * currency signs drop out; for example, "1 000.00" becomes 1000.0. An empty result would make
     * BigDecimal throw, which is why callers first wait for the field to be non-empty.
     */
    private static double number(View root, int id) {
        return new BigDecimal(text(root, id).replaceAll("[^0-9.]", "")).doubleValue();
    }

    /**
     * Returns the TextInputLayout's error as a String, or null when no error is set, so assertNull
     * can check a cleared field.
     */
    private static String error(View root, int id) {
        CharSequence error = field(root, id).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachCalculateButtonFillsItsFieldFromTheOthers() throws Exception {
        LoanCalculatorActivity activity = start().get();
        View calc = tab(activity, CalculatorFragment.class);
        // Amount 1000, rate 12 and term 12 give a payment of 88.85. The interest of 66.19 comes
        // from the unrounded payment, 88.8488 × 12 = 1066.19, and not from 12 × 88.85 = 1066.20.
        calculatePayment(calc, "1000", "12", "12");
        assertEquals("88.85", text(calc, R.id.l_monthly_payment));
        assertEquals("66.19", text(calc, R.id.l_interest_amount));

        // The calculation finishes asynchronously, so await waits for the field to fill. The 0.02
        // tolerance allows for an amount solved back from a payment that was rounded to cents.
        type(calc, R.id.l_amount, "");
        click(calc, R.id.b_calc_amount);
        await(() -> !text(calc, R.id.l_amount).isEmpty());
        assertEquals(1000, number(calc, R.id.l_amount), 0.02);

        type(calc, R.id.l_term, "");
        click(calc, R.id.b_calc_term);
        await(() -> !text(calc, R.id.l_term).isEmpty());
        // The term comes back as a whole count of months, so it is compared as exact text.
        assertEquals("12", text(calc, R.id.l_term));

        type(calc, R.id.l_interest_rate, "");
        click(calc, R.id.b_calc_rate);
        await(() -> !text(calc, R.id.l_interest_rate).isEmpty());
        // The rate solved back from the payment only has to land within 0.01 of 12.
        assertEquals(12, number(calc, R.id.l_interest_rate), 0.01);

        // The differentiated type shows its first payment: 1000 / 12 + 1 % of 1000 with monthly accrual.
        ((TextView) tab(activity, ScheduleEditorFragment.class).findViewById(R.id.s_interest_accrual)).setText(R.string.monthly);
        ((TextView) calc.findViewById(R.id.s_loan_type)).setText(R.string.differentiated);
        // The rate is retyped as exactly 12, so the expected first payment is 1000 / 12 = 83.33,
        // plus 1 % of 1000 = 10, giving 93.33.
        type(calc, R.id.l_interest_rate, "12");
        click(calc, R.id.b_calc_payment);
        // The field held 88.85 before this, so the wait targets the new value and not just a
        // non-empty field.
        await(() -> text(calc, R.id.l_monthly_payment).equals("93.33"));
        assertEquals("93.33", text(calc, R.id.l_monthly_payment));
        // For a differentiated loan, the payment field's hint switches to the first-payment label.
        assertEquals(activity.getString(R.string.first_payment), field(calc, R.id.l_monthly_payment).getHint().toString());
    }

    @Test
    public void aNineDigitAmountIsKeptAsTyped() throws Exception {
        LoanCalculatorActivity activity = start().get();
        // The amount has eleven significant digits. stripTrailingZeros makes the check independent
        // of the stored scale, and toPlainString avoids exponent notation.
        type(tab(activity, CalculatorFragment.class), R.id.l_amount, "123456789.12");
        assertEquals("123456789.12", shown(activity.getSupportFragmentManager(), CalculatorFragment.class)
                .loanViewModel.getAmount().stripTrailingZeros().toPlainString());
    }

    @Test
    public void missingFieldsShowTheirErrorsOnTheirLayouts() throws Exception {
        LoanCalculatorActivity activity = start().get();
        View calc = tab(activity, CalculatorFragment.class);
        type(calc, R.id.l_interest_rate, "12");
        type(calc, R.id.l_term, "12");

        // Making the schedule from the other tab with amount and payment missing brings the
        // calculator tab back with both errors.
        ViewPager pager = activity.findViewById(R.id.vp_loan_calculator);
        // The schedule tab is index 1. A failed validation there must bring the pager back to tab
        // 0, the calculator.
        pager.setCurrentItem(1);
        click(tab(activity, ScheduleEditorFragment.class), R.id.b_make_schedule);
        await(() -> error(calc, R.id.l_amount) != null);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.error_amount_not_set), error(calc, R.id.l_amount));
        assertEquals(activity.getString(R.string.error_monthly_payment_not_set), error(calc, R.id.l_monthly_payment));
        // The term was typed, so its layout must carry no error while the two missing fields do.
        assertNull(error(calc, R.id.l_term));

        // A differentiated loan asks for its first payment instead; a good calculation clears the rest.
        ((TextView) calc.findViewById(R.id.s_loan_type)).setText(R.string.differentiated);
        // With the amount set and the term cleared, calculating the term leaves the first payment
        // as the only missing input of a differentiated loan.
        type(calc, R.id.l_amount, "1000");
        type(calc, R.id.l_term, "");
        click(calc, R.id.b_calc_term);
        // Errors set by the earlier attempt are replaced by this calculation's result, so the wait
        // ends once the amount's error is cleared.
        await(() -> error(calc, R.id.l_amount) == null);
        assertNull(error(calc, R.id.l_amount));
        assertEquals(activity.getString(R.string.error_first_payment_not_set), error(calc, R.id.l_monthly_payment));
    }

    @Test
    public void aPaymentThatNoLongerMatchesAsksToRecalculate() throws Exception {
        LoanCalculatorActivity activity = start().get();
        View calc = tab(activity, CalculatorFragment.class);
        calculatePayment(calc, "1000", "12", "12");
        // The payment was worked out for 12 months. Changing the term to 24 leaves that payment
        // out of date.
        type(calc, R.id.l_term, "24");

        // Asking for the schedule with a payment that no longer fits shows a dialog instead of
        // navigating.
        click(tab(activity, ScheduleEditorFragment.class), R.id.b_make_schedule);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.question_recalculate_monthly_payment),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the recalculation opens the calculator's payment schedule.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId() == R.id.nav_loan_calculator_payments);

        assertEquals(R.id.nav_loan_calculator_payments,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        // 1000 at 12 % over 24 months comes to 47.07 a month, rounded half up to two decimals.
        assertEquals("47.07", shown(activity.getSupportFragmentManager(), PaymentsFragment.class)
                .getLoanViewModel().getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
}
