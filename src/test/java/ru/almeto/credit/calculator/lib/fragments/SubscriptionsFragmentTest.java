/*
 * Robolectric tests that open the Subscriptions screen from the navigation drawer and check what
 * it shows for the billing client under stubs. That client prices the monthly plan at $1.99 with a
 * 7-day trial and the yearly plan at $14.99 with 14 days, and answers every purchase flow as
 * cancelled. A test marks a plan as owned with BillingTestAccess.setPaid. BillingTestAccess.clear
 * runs after every test. shownTexts turns a plan card into its visible non-button texts in layout
 * order, and the assertions compare that list.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/** The Subscriptions screen, reached from the drawer, over the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsFragmentTest {

    @After
    public void tearDown() {
        BillingTestAccess.clear();
    }

    @Test
    public void plansWithPriceAndTrialSubscribeStaysFreeAndCancelOpensTheStore() {
        ActivityController<LoanCalculatorActivity> controller = start();
        LoanCalculatorActivity activity = controller.get();
        View screen = openSubscriptions(activity);

        // Each card reads title, trial line, price, in that order, while nothing is owned.
        assertEquals(List.of(activity.getString(R.string.subscription_yearly), "First 14 days free", "$14.99"), shownTexts(screen.findViewById(R.id.c_Yearly)));
        assertEquals(List.of(activity.getString(R.string.subscription_monthly), "First 7 days free", "$1.99"), shownTexts(screen.findViewById(R.id.c_Monthly)));
        // With nothing owned, the monthly plan starts selected and the cancel link is hidden.
        assertTrue(radio(screen, R.id.c_Monthly).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_CancelSubscription).getVisibility());

        // Tapping the yearly card moves the radio selection to it and clears the monthly radio.
        screen.findViewById(R.id.c_Yearly).performClick();
        idle();
        assertTrue(radio(screen, R.id.c_Yearly).isChecked());
        assertFalse(radio(screen, R.id.c_Monthly).isChecked());

        // the store answers the purchase flow as cancelled: the app stays free
        screen.findViewById(R.id.b_Subscribe).performClick();
        idle();
        // After the cancelled flow the app is not premium, and the banner container still holds
        // its one child.
        assertFalse(LoansApplication.getAppComponent().getAdGate().isPremiumTier());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_AdBannerContainer)).getChildCount());

        BillingTestAccess.setPaid("full_version_monthly");
        // After setPaid, the activity is paused and resumed, and waitFor then polls until the
        // cancel link shows the monthly plan as owned.
        controller.pause().resume();
        waitFor(() -> screen.findViewById(R.id.tv_CancelSubscription).getVisibility() == View.VISIBLE);
        // For the owned plan the trial line is replaced by the "current subscription" string.
        assertEquals(List.of(activity.getString(R.string.subscription_monthly), activity.getString(R.string.subscription_current), "$1.99"),
                shownTexts(screen.findViewById(R.id.c_Monthly)));
        screen.findViewById(R.id.tv_CancelSubscription).performClick();
        // Cancel starts an ACTION_VIEW on the store's subscriptions page, carrying this package
        // name and the owned sku.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/account/subscriptions?package=" + activity.getPackageName()
                + "&sku=full_version_monthly", store.getDataString());
    }

    @Test
    public void switchingPlansGoesThroughTheStoreAndACancelledSwitchKeepsTheSubscription() {
        // Marked owned before launch, so the screen's first purchase query already sees the
        // monthly plan.
        BillingTestAccess.setPaid("full_version_monthly");
        LoanCalculatorActivity activity = start().get();
        View screen = openSubscriptions(activity);
        // the owned plan cannot be bought again; the other one can
        assertFalse(screen.findViewById(R.id.b_Subscribe).isEnabled());
        screen.findViewById(R.id.c_Yearly).performClick();
        idle();
        assertTrue(screen.findViewById(R.id.b_Subscribe).isEnabled());

        screen.findViewById(R.id.b_Subscribe).performClick();
        idle();
        // The store cancels the switch, yet the app stays premium, the data store still reports
        // monthly, and the cancel link stays visible.
        assertTrue(LoansApplication.getAppComponent().getAdGate().isPremiumTier());
        assertTrue(LoansApplication.getAppComponent().getDataStore().isMonthlySubscribed());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_CancelSubscription).getVisibility());
    }

    private static ActivityController<LoanCalculatorActivity> start() {
        // the first-start themes question is answered already
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
        ActivityController<LoanCalculatorActivity> controller = Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        idle();
        return controller;
    }

    private static View openSubscriptions(LoanCalculatorActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_subscriptions, 0);
        waitFor(() -> Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId() == R.id.nav_subscriptions);
        // The root of a view on the screen, so later findViewById calls search the whole window.
        View screen = activity.findViewById(R.id.b_Subscribe).getRootView();
        // Prices arrive through a posted callback, so wait until the monthly price is shown.
        waitFor(() -> shownTexts(screen.findViewById(R.id.c_Monthly)).contains("$1.99"));
        return screen;
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither do its children, even
        // visible ones.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // CompoundButton extends TextView, so radios are excluded to keep only the card's labels.
        if (view instanceof TextView && !(view instanceof CompoundButton)) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static CompoundButton radio(View screen, int cardId) {
        List<View> found = new ArrayList<>();
        collectRadios(screen.findViewById(cardId), found);
        // First CompoundButton in depth-first order; throws IndexOutOfBoundsException if the card
        // holds none.
        return (CompoundButton) found.get(0);
    }

    private static void collectRadios(View view, List<View> found) {
        if (view instanceof CompoundButton) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectRadios(((ViewGroup) view).getChildAt(i), found);
    }

}
