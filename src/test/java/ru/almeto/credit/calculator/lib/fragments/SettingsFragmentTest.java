/*
 * Checks the settings screen through its preferences, opened from the navigation drawer of a
 * freshly built activity. Helpers click a preference by its key string, pick list entries and type
 * text in the preference dialog, and each step runs the main looper idle so the effects land. Each
 * result is read where it ends up: shared preferences, preference summaries and enabled states,
 * the shadow alarm manager, started intents, and the app component's currency formats and
 * settings. Each test calls openSettings first, and that call sets the activity and fragment
 * fields every other helper relies on.
 */
package ru.almeto.credit.calculator.lib.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import com.android.billingclient.api.BillingTestAccess;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

/**
 * The activity and fragment fields are valid only after openSettings has run; calling openSettings
 * again replaces both.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private LoanCalculatorActivity activity;
    private SettingsFragment fragment;

    /** Starts the app and opens Settings from the drawer. */
    private void openSettings() {
        activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        idle();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        idle();
        // The settings fragment is the nav host's primary navigation fragment once the drawer
        // selection has been processed by idle().
        fragment = (SettingsFragment) host().getPrimaryNavigationFragment();
    }

    private FragmentManager host() {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager();
    }

    @SuppressWarnings("unchecked")
    private <T extends Preference> T click(int keyId) {
        T preference = (T) fragment.findPreference(activity.getString(keyId));
        preference.performClick();
        idle();
        return preference;
    }

    private AlertDialog preferenceDialog() {
        // androidx.preference shows its list and text dialogs as a fragment under this tag in the
        // hosting fragment manager, which here is the nav host's child manager.
        DialogFragment dialog = (DialogFragment) host().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        return (AlertDialog) dialog.requireDialog();
    }

    /** Opens a list preference's dialog and picks one entry, as a tap on it does. */
    private void choose(int keyId, int position) {
        click(keyId);
        ListView list = preferenceDialog().getListView();
        // Builds the row view for the position and reports the tap with the position as its id, as
        // a real list tap would, which selects that entry and closes the dialog.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens a text preference's dialog, types the text and presses OK. */
    private void type(int keyId, String text) {
        click(keyId);
        AlertDialog dialog = preferenceDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void notificationsSwitchSchedulesAndCancelsTheDailyAlarm() {
        openSettings();
        // No alarm exists before notifications are turned on, so the daily alarm below is known to
        // come from the switch.
        assertNull(alarms().peekNextScheduledAlarm());
        click(R.string.notifyKey);
        assertTrue(prefs().getBoolean(activity.getString(R.string.notifyKey), false));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertTrue(fragment.findPreference(activity.getString(R.string.notifTimeKey)).isEnabled());

        // A second click turns the switch off, which cancels the alarm and disables the dependent
        // day preference.
        click(R.string.notifyKey);
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(fragment.findPreference(activity.getString(R.string.notifDayKey)).isEnabled());
    }

    @Test
    public void daysAheadAndTimeAreSavedAndTheAlarmMovesToTheTime() {
        openSettings();
        click(R.string.notifyKey);
        // Picks entry 3, whose stored value is the string "3".
        choose(R.string.notifDayKey, 3);
        assertEquals("3", prefs().getString(activity.getString(R.string.notifDayKey), null));

        click(R.string.notifTimeKey);
        MaterialTimePicker picker = (MaterialTimePicker) host().findFragmentByTag("notificationTime");
        // The time picker opens at hour 12 when no time has been saved yet.
        assertEquals(12, picker.getHour());
        picker.setHour(7);
        picker.setMinute(5);
        picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        idle();

        // The time is stored and summarized zero-padded as HH:mm, so 7:05 becomes 07:05.
        assertEquals("07:05", prefs().getString(activity.getString(R.string.notifTimeKey), null));
        assertEquals("07:05", fragment.findPreference(activity.getString(R.string.notifTimeKey)).getSummary());
        Calendar at = Calendar.getInstance();
        // The alarm's trigger time, read in the default calendar, must carry the picked hour and
        // minute.
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void leftSettingsScreenIsLetGo() {
        openSettings();
        java.lang.ref.WeakReference<SettingsFragment> left = new java.lang.ref.WeakReference<>(fragment);
        // Clearing the field drops the test's own strong reference, so only the app could keep the
        // fragment alive after navigation away.
        fragment = null;
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_loan_calculator));
        idle();
        // Up to 20 collection requests, stopping early once the weak reference is cleared, since
        // one System.gc() call need not collect it.
        for (int i = 0; i < 20 && left.get() != null; i++) System.gc();
        assertNull(left.get());
    }

    @Test
    public void languageIsSavedAndTheAppRestartsInIt() {
        openSettings();
        // Entry 1 of the language list stores the value ru.
        choose(R.string.languageKey, 1);
        assertEquals("ru", prefs().getString(activity.getString(R.string.languageKey), null));

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanCalculatorActivity.class.getName(), restart.getComponent().getClassName());
        // The app restarts itself through an intent with FLAG_ACTIVITY_CLEAR_TOP. Building an
        // activity from that intent proves the saved language is applied to its configuration.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoanCalculatorActivity restarted = Robolectric.buildActivity(LoanCalculatorActivity.class, restart).setup().get();
        assertEquals("ru", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void separatorsChangeTheNumbersAndAnEqualPairIsRefused() {
        openSettings();
        type(R.string.decimalsSymbolKey, ",");
        // The decimal preference's summary shows a sample number with the new separator.
        assertEquals("100,99", fragment.findPreference(activity.getString(R.string.decimalsSymbolKey)).getSummary());

        // the thousands separator may not equal the decimal one, nor the other way round
        type(R.string.thousandsSymbolKey, ",");
        // A thousands separator equal to the decimal one is refused, so the stored value stays at
        // its earlier space.
        assertEquals(" ", prefs().getString(activity.getString(R.string.thousandsSymbolKey), null));
        type(R.string.thousandsSymbolKey, ".");
        assertEquals("10.000", fragment.findPreference(activity.getString(R.string.thousandsSymbolKey)).getSummary());
        type(R.string.decimalsSymbolKey, ".");
        // The decimal separator is refused in the same way when it would equal the thousands one,
        // so it stays a comma.
        assertEquals(",", prefs().getString(activity.getString(R.string.decimalsSymbolKey), null));
        // the schedule's amounts take them
        assertEquals("$12.345,50", LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat("USD").format(12345.5));

        // an empty thousands separator turns grouping off
        type(R.string.thousandsSymbolKey, "");
        // An empty thousands separator is shown as not used and turns grouping off in the app
        // settings.
        assertEquals(activity.getString(R.string.not_used),
                fragment.findPreference(activity.getString(R.string.thousandsSymbolKey)).getSummary());
        assertFalse(LoansApplication.getAppComponent().getSettings().isGroupingEnabled());
    }

    @Test
    public void currencyDisplayAndCsvSeparatorFollowTheEdition() {
        openSettings();
        click(R.string.currencyKey);
        // The first click turns the currency display off, so formatting with USD prints no symbol:
        // 1500 becomes 1 500.00.
        assertFalse(LoansApplication.getAppComponent().getSettings().isCurrencyVisible());
        assertEquals("1 500.00", LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat("USD").format(1500));

        // free edition: cloud and CSV shown but locked
        assertEquals(activity.getString(R.string.synchronization_not_full), fragment.findPreference("cloud_settings").getTitle());
        assertFalse(fragment.findPreference(activity.getString(R.string.syncSwitchKey)).isEnabled());
        assertFalse(fragment.findPreference(activity.getString(R.string.csvColonKey)).isEnabled());

        // openSettings is called again so that a new activity and fragment read the paid state,
        // and the finally block resets billing so later tests start on the free edition.
        BillingTestAccess.setPaid("full_version_monthly");
        try {
            openSettings();
            assertEquals(activity.getString(R.string.synchronization), fragment.findPreference("cloud_settings").getTitle());
            assertTrue(fragment.findPreference(activity.getString(R.string.syncSwitchKey)).isEnabled());
            click(R.string.csvColonKey);
            assertTrue(prefs().getBoolean(activity.getString(R.string.csvColonKey), false));
        } finally {
            BillingTestAccess.clear();
        }
    }

    @Test
    public void linksOpenByIntentAndVersionIsShown() {
        openSettings();
        click(R.string.key_policy);
        // Each link preference starts an activity whose data is the URL from the matching string
        // resource.
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.string.key_terms_and_conditions);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.terms_and_conditions_url), terms.getDataString());

        fragment.findPreference("RATE_APP").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The rate preference, found by a literal key, opens the market details page for the app's
        // own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        assertEquals("Version 1.0", fragment.findPreference(activity.getString(R.string.key_about)).getSummary());
    }
}
