/*
 * Test helpers that launch LoanCalculatorActivity with the themes question already answered, find
 * the calculator fragment that is on screen, and drive its text fields and buttons by view id.
 * start comes first. tab then gives the root view that text, type, click and calculatePayment
 * search below. Each input step idles the Robolectric main looper so that work posted by listeners
 * runs before the next read.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.MainLooper;

/** The start screen's calculator tabs for the tests, driven through their views. */
public final class StartScreen {

    private StartScreen() {
    }

    /** MainLooper.waitFor, then a little more idling. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Once the condition holds, five more rounds of idling and 20 ms sleeps (about 100 ms) let
        // tasks posted in response to the change run before the caller reads the views.
        MainLooper.waitFor(condition);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search of the fragment tree for the first fragment of the given type whose view
     * is attached to a window, so an existing but off-screen fragment is passed over; returns null
     * when nothing matches. A fragment's children are searched only when the fragment itself was
     * not returned.
     */
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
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
    static ActivityController<LoanCalculatorActivity> start() throws InterruptedException {
        // Committed synchronously so the flag is already stored when the activity is built just
        // below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ThemesAsked", true).commit();
        ActivityController<LoanCalculatorActivity> controller =
                Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        // Waits until an attached CalculatorFragment exists and its view model reports the loan
        // loaded.
        await(() -> {
            CalculatorFragment tab = shown(controller.get().getSupportFragmentManager(), CalculatorFragment.class);
            return tab != null && tab.loanViewModel.isLoanLoaded();
        });
        return controller;
    }

    static View tab(LoanCalculatorActivity activity, Class<? extends Fragment> type) {
        // Throws NullPointerException when no fragment of that type is shown, because shown then
        // returns null.
        return shown(activity.getSupportFragmentManager(), type).getView();
    }

    static TextInputLayout field(View root, int id) {
        return root.findViewById(id);
    }

    static String text(View root, int id) {
        return field(root, id).getEditText().getText().toString();
    }

    static void type(View root, int id, String value) {
        // Idling right after setText runs what the text watchers posted to the main looper before
        // the next field is typed.
        field(root, id).getEditText().setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the calculator's amount, rate and term below root, taps "calculate payment" and waits for the payment. */
    public static void calculatePayment(View root, String amount, String rate, String term) {
        type(root, R.id.l_amount, amount);
        type(root, R.id.l_interest_rate, rate);
        type(root, R.id.l_term, term);
        click(root, R.id.b_calc_payment);
        // Done as soon as the payment field is non-empty, so if it still holds a payment from an
        // earlier calculation this returns at once.
        MainLooper.waitFor(() -> !text(root, R.id.l_monthly_payment).isEmpty());
    }
}
