package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;

/**
 * The calculator tab of the start screen, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    /** Idles the main looper until the condition holds (at most about 10 s), then a little more. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow())
                return type.cast(f);
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null)
                return child;
        }
        return null;
    }

    /** Starts the app as on a second launch (the themes question was answered) and waits for the draft. */
    private static LoanCalculatorActivity start() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ThemesAsked", true).commit();
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        await(() -> {
            CalculatorFragment tab = shown(activity.getSupportFragmentManager(), CalculatorFragment.class);
            return tab != null && tab.loanViewModel.isLoanLoaded();
        });
        return activity;
    }

    private static View tab(LoanCalculatorActivity activity, Class<? extends Fragment> type) {
        return shown(activity.getSupportFragmentManager(), type).getView();
    }

    private static TextInputLayout field(View root, int id) {
        return root.findViewById(id);
    }

    private static String text(View root, int id) {
        return field(root, id).getEditText().getText().toString();
    }

    private static void type(View root, int id, String value) {
        field(root, id).getEditText().setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double number(View root, int id) {
        return new BigDecimal(text(root, id).replaceAll("[^0-9.]", "")).doubleValue();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(View root, int id) {
        CharSequence error = field(root, id).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachCalculateButtonFillsItsFieldFromTheOthers() throws Exception {
        LoanCalculatorActivity activity = start();
        View calc = tab(activity, CalculatorFragment.class);
        type(calc, R.id.l_amount, "1000");
        type(calc, R.id.l_interest_rate, "12");
        type(calc, R.id.l_term, "12");

        click(calc, R.id.b_calc_payment);
        await(() -> !text(calc, R.id.l_monthly_payment).isEmpty());
        assertEquals("88.85", text(calc, R.id.l_monthly_payment));
        assertEquals("66.19", text(calc, R.id.l_interest_amount));

        type(calc, R.id.l_amount, "");
        click(calc, R.id.b_calc_amount);
        await(() -> !text(calc, R.id.l_amount).isEmpty());
        assertEquals(1000, number(calc, R.id.l_amount), 0.02);

        type(calc, R.id.l_term, "");
        click(calc, R.id.b_calc_term);
        await(() -> !text(calc, R.id.l_term).isEmpty());
        assertEquals("12", text(calc, R.id.l_term));

        type(calc, R.id.l_interest_rate, "");
        click(calc, R.id.b_calc_rate);
        await(() -> !text(calc, R.id.l_interest_rate).isEmpty());
        assertEquals(12, number(calc, R.id.l_interest_rate), 0.01);

        // The differentiated type shows its first payment: 1000 / 12 + 1 % of 1000 with monthly accrual.
        ((TextView) tab(activity, ScheduleEditorFragment.class).findViewById(R.id.s_interest_accrual)).setText(R.string.monthly);
        ((TextView) calc.findViewById(R.id.s_loan_type)).setText(R.string.differentiated);
        type(calc, R.id.l_interest_rate, "12");
        click(calc, R.id.b_calc_payment);
        await(() -> text(calc, R.id.l_monthly_payment).equals("93.33"));
        assertEquals("93.33", text(calc, R.id.l_monthly_payment));
        assertEquals(activity.getString(R.string.first_payment), field(calc, R.id.l_monthly_payment).getHint().toString());
    }

    @Test
    public void missingFieldsShowTheirErrorsOnTheirLayouts() throws Exception {
        LoanCalculatorActivity activity = start();
        View calc = tab(activity, CalculatorFragment.class);
        type(calc, R.id.l_interest_rate, "12");
        type(calc, R.id.l_term, "12");

        // Making the schedule from the other tab with amount and payment missing brings the
        // calculator tab back with both errors.
        ViewPager pager = activity.findViewById(R.id.vp_loan_calculator);
        pager.setCurrentItem(1);
        click(tab(activity, ScheduleEditorFragment.class), R.id.b_make_schedule);
        await(() -> error(calc, R.id.l_amount) != null);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.error_amount_not_set), error(calc, R.id.l_amount));
        assertEquals(activity.getString(R.string.error_monthly_payment_not_set), error(calc, R.id.l_monthly_payment));
        assertNull(error(calc, R.id.l_term));

        // A differentiated loan asks for its first payment instead; a good calculation clears the rest.
        ((TextView) calc.findViewById(R.id.s_loan_type)).setText(R.string.differentiated);
        type(calc, R.id.l_amount, "1000");
        type(calc, R.id.l_term, "");
        click(calc, R.id.b_calc_term);
        await(() -> error(calc, R.id.l_amount) == null);
        assertNull(error(calc, R.id.l_amount));
        assertEquals(activity.getString(R.string.error_first_payment_not_set), error(calc, R.id.l_monthly_payment));
    }

    @Test
    public void aPaymentThatNoLongerMatchesAsksToRecalculate() throws Exception {
        LoanCalculatorActivity activity = start();
        View calc = tab(activity, CalculatorFragment.class);
        type(calc, R.id.l_amount, "1000");
        type(calc, R.id.l_interest_rate, "12");
        type(calc, R.id.l_term, "12");
        click(calc, R.id.b_calc_payment);
        await(() -> !text(calc, R.id.l_monthly_payment).isEmpty());
        type(calc, R.id.l_term, "24");

        click(tab(activity, ScheduleEditorFragment.class), R.id.b_make_schedule);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.question_recalculate_monthly_payment),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId() == R.id.nav_loan_calculator_payments);

        assertEquals(R.id.nav_loan_calculator_payments,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals("47.07", shown(activity.getSupportFragmentManager(), PaymentsFragment.class)
                .getLoanViewModel().getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
}
