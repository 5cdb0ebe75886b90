/*
 * Taps drawer items of LoanCalculatorActivity by their menu ids and checks the intent each one
 * starts, which Robolectric records instead of launching. tap runs the item's action, drains the
 * main looper so posted work runs, then takes the next recorded intent, so taps in one test are
 * read in order. The second test turns on resolution checks, so only intents that a registered
 * activity can handle are started.
 */
package ru.almeto.credit.calculator.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.almeto.credit.calculator.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {

    private static Intent tap(LoanCalculatorActivity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as a drawer tap would, without needing its row to
        // be laid out.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the action started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static LoanCalculatorActivity start() {
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rateMyAppsAndShareFireTheirIntents() {
        LoanCalculatorActivity activity = start();

        Intent rate = tap(activity, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens this package's store page through the market scheme.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());

        Intent myApps = tap(activity, R.id.nav_my_apps);
        assertEquals(Intent.ACTION_VIEW, myApps.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.m_app_path)), myApps.getData());

        Intent share = tap(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the short description and the share link joined by one space.
        assertEquals(activity.getString(R.string.short_description) + " " + activity.getString(R.string.share_path),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appPageFallsBackToTheWebPageWithoutAMarketApp() {
        LoanCalculatorActivity activity = start();
        // only resolvable activities start; a browser handles https links, nothing handles market: links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Registers a browser only for the https store page, so the market intent cannot resolve
        // and the app must fall back to the web page.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);

        Intent rate = tap(activity, R.id.nav_rate);
        // Only the data is compared: the rate intent must carry the https store link.
        assertEquals(browser.getData(), rate.getData());
    }
}
