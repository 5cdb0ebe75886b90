/*
 * Builds the settings screen from a preference resource and keeps notifications, number
 * formatting, language and sync in step with the stored values and view models.
 * onCreatePreferences takes the view models from the host activity, finds the preferences, applies
 * the edition rules and registers a cloud property callback and a shared preference listener,
 * which onDestroy removes. Changes and clicks come through onPreferenceChange and
 * onPreferenceClick: the notification switch enables the day and time rows and schedules or
 * cancels notifications, and the time row opens a picker whose result is saved as text. The sync
 * switch signs in or out through SettingsViewModel, and the account row is refreshed on resume, on
 * the cloud property change and when the stored sync value changes.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Observable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import dialogs.ListPreferenceDialog;
import dialogs.MultiSelectListPreferenceDialog;
import app.resources.StringMatcher;
import app.velderio.ui.PreferenceSummary;
import app.velderio.ui.ThreadUtils;

import ru.almeto.components.lib.preferences.LinkPreferenceX;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.noticiations.LoanNotificationScheduler;
import ru.almeto.credit.calculator.lib.viewmodels.CloudViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.SettingsViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

/**
 * One instance listens to preference changes, preference clicks and shared preference changes, so
 * all three routes use the same fields.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Shared preference flag that stays false until the manufacturer prompt has been dismissed
     * once, so the prompt is shown at most until then.
     */
    private final String huaweiLaunchKey = "HuaweiAppLaunch";

    private SwitchPreferenceCompat notifySwitch;
    private ListPreference notifyDayPreference;
    private Preference notifyTimePreference;
    private ListPreference languagePreference;
    private Preference policyPreference;
    private Preference termsPreference;
    private EditTextPreference decimalsPreference;
    private EditTextPreference thousandsPreference;
    private Preference currencyPreference;
    private SwitchPreferenceCompat syncSwitch;
    private Preference userNamePreference;
    /**
     * Null until onCreatePreferences assigns it from the host activity.
     */
    private SettingsViewModel settingsViewModel = null;
    private LoanViewModel loanViewModel = null;
    private ToolbarViewModel toolbarViewModel;
    private CloudViewModel cloudViewModel;
    private Observable.OnPropertyChangedCallback cloudCallback;

    private void showHuaweiNotificationPrompt()
    {
        if(getActivity()==null) return;

        try {
            // The manufacturer name is compared without regard to case.
            if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER))
            {
                SharedPreferences pref = getPreferenceManager().getSharedPreferences();
                if(pref != null && !pref.getBoolean(huaweiLaunchKey,false))
                {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    final ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());

                    // If no activity resolves the settings intent, no prompt appears and the flag
                    // stays unset, so the check runs again next time.
                    if (componentName == null) return;

                    // The dismiss listener sets the flag whichever way the dialog closes, whether
                    // through a button or by cancelling.
                    new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity())
                            .setTitle(R.string.notifications)
                            .setMessage(R.string.huawei_notifications_msg)
                            .setPositiveButton(R.string.go_to_settings, (a,b)->onOpenSettingsClicked(intent, a, b))
                            .setNegativeButton(R.string.later, SettingsFragment::onLaterClicked)
                            .setOnDismissListener(this::markHuaweiLaunchShown)
                            .create()
                            .show();
                }
            }
        } catch (Exception e)
        {
            // Any failure is recorded and not rethrown, so the settings screen carries on.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        if(getActivity() == null) return;

        // getLoanActivity casts getActivity() to LoanCalculatorActivity, so any other host type throws
        // ClassCastException here.
        EditionViewModel editionViewModel = getLoanActivity().getAppViewModelProvider().get(EditionViewModel.class);
        // The view models come from the activity's providers, so this screen shares them with the
        // other screens of the same activity.
        settingsViewModel = getLoanActivity().getAsyncViewModelProvider().get(SettingsViewModel.class);
        loanViewModel = getLoanActivity().getAsyncViewModelProvider().get(LoanViewModel.class);
        toolbarViewModel = getLoanActivity().getViewModelProvider().get(ToolbarViewModel.class);
        cloudViewModel = getLoanActivity().getAsyncViewModelProvider().get(CloudViewModel.class);
        // Kept in fields so that onDestroy removes this callback from the activity's model.
        cloudCallback = new Observable.OnPropertyChangedCallback()
                {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId)
                    {
                        // data binding id of the observed cloud property
                        if(propertyId == 93)
                            updateSyncPreferences();
                    }
                };
        cloudViewModel.addOnPropertyChangedCallback(cloudCallback);

        // The preferences must be inflated before the findPreference calls below can return them.
        setPreferencesFromResource(R.xml.settings, rootKey);
        updateToolbar();

        notifySwitch = findPreference(getString(R.string.notifyKey));
        notifyDayPreference = findPreference(getString(R.string.notifDayKey));
        notifyTimePreference = findPreference(getString(R.string.notifTimeKey));
        languagePreference = findPreference(getString(R.string.languageKey));
        Preference appVersion = findPreference(getString(R.string.key_about));
        policyPreference = findPreference(getString(R.string.key_policy));
        termsPreference = findPreference(getString(R.string.key_terms_and_conditions));
        syncSwitch = findPreference(getString(R.string.syncSwitchKey));
        userNamePreference = findPreference(getString(R.string.userNameKey));
        decimalsPreference = findPreference(getString(R.string.decimalsSymbolKey));
        thousandsPreference = findPreference(getString(R.string.thousandsSymbolKey));
        currencyPreference = findPreference(getString(R.string.currencyKey));

        // Both separator rows send changes to onPreferenceChange, which rejects a separator that
        // clashes with the other one.
        if(decimalsPreference!=null)
        {
            decimalsPreference.setSummaryProvider(new PreferenceSummary(100.99));
            decimalsPreference.setOnPreferenceChangeListener(this);
        }

        if(thousandsPreference != null)
        {
            thousandsPreference.setSummaryProvider(new PreferenceSummary(10000.0, getString(R.string.not_used), " "));
            thousandsPreference.setOnPreferenceChangeListener(this);
        }

        if(currencyPreference!=null)
            currencyPreference.setOnPreferenceChangeListener(this);

        LinkPreferenceX rateApp = findPreference("RATE_APP");
        if(rateApp!=null)
        {
            // A null getContext() returns from the whole method, skipping the edition setup, listener
            // registration and notification state below.
            if(getContext()==null) return;

            rateApp.setUrl(getString(R.string.c_app_path, getContext().getPackageName()));
            rateApp.setFallbackUrl(getString(R.string.c_app_web_path, getContext().getPackageName()));
        }

        PreferenceCategory cloudCategory = findPreference("cloud_settings");
        Preference csvColonKey = findPreference(getString(R.string.csvColonKey));

        // The first matching edition wins: none hides cloud and CSV settings, limited hides cloud
        // but shows CSV, free shows a reduced cloud title and disables the sync switch and CSV,
        // and any other edition enables both.
        if(editionViewModel.isNoneEdition())
        {
            cloudCategory.setVisible(false);
            csvColonKey.setVisible(false);
        }else if(editionViewModel.isLimitedEdition())
        {
            cloudCategory.setVisible(false);
            csvColonKey.setVisible(true);
        }else if(editionViewModel.isFreeEdition())
        {
            cloudCategory.setTitle(R.string.synchronization_not_full);
            syncSwitch.setEnabled(false);
            csvColonKey.setEnabled(false);
        }
        else
        {
            cloudCategory.setTitle(R.string.synchronization);
            syncSwitch.setEnabled(true);
            csvColonKey.setEnabled(true);
        }

        // If the package lookup fails the summary is left as it is.
        if(appVersion != null && getActivity()!=null)
        {
            try
            {
                PackageInfo packageInfo = getActivity().getPackageManager().
                        getPackageInfo(getActivity().getPackageName(), 0);


                String versionName = packageInfo.versionName;
                appVersion.setSummary(String.format(getString(R.string.version_label), versionName));
            }catch (PackageManager.NameNotFoundException e){}
        }

        notifySwitch.setOnPreferenceChangeListener(this);
        notifyTimePreference.setOnPreferenceChangeListener(this);
        languagePreference.setOnPreferenceChangeListener(this);
        policyPreference.setOnPreferenceClickListener(this);
        termsPreference.setOnPreferenceClickListener(this);
        notifyTimePreference.setOnPreferenceClickListener(this);
        syncSwitch.setOnPreferenceChangeListener(this);

        // Summary and enabled state are set from the stored values when the screen is built.
        restoreNotificationTimeSummary();
        setNotificationPrefsEnabled(notifySwitch.isChecked());

        // The listener is registered after every field is set, because onSharedPreferenceChanged
        // reads syncSwitch.
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        if(sp!=null)
            sp.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        // Undoes the registrations of onCreatePreferences, so a closed screen gets no more updates.
        if(cloudViewModel != null)
            cloudViewModel.removeOnPropertyChangedCallback(cloudCallback);
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        if(sp!=null)
            sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void updateToolbar()
    {
        if(toolbarViewModel == null) return;

        toolbarViewModel.setTitle(getString(R.string.action_settings));
        // Clears any toolbar content left by the previous screen and hides all three action
        // buttons.
        toolbarViewModel.setScrollFlags(0);
        toolbarViewModel.setToolbarContent(null);
        toolbarViewModel.setAddTopFabShown(false);
        toolbarViewModel.setAddBottomFabShown(false);
        toolbarViewModel.setEditTopFabShown(false);
    }

    private LoanCalculatorActivity getLoanActivity()
    {
        // Throws ClassCastException if the host is not a LoanCalculatorActivity.
        return (LoanCalculatorActivity) getActivity();
    }

    private static void onLaterClicked(DialogInterface dlg, int res)
    {

    }

    private void onOpenSettingsClicked(Intent intent, DialogInterface dlg, int res)
    {
        try {
            startActivity(intent);
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void markHuaweiLaunchShown(DialogInterface dlg)
    {
        // apply writes the flag asynchronously.
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
        editor.putBoolean(huaweiLaunchKey, true);
        editor.apply();
    }

    private void saveNotificationTime(int hours, int minutes)
    {
        SharedPreferences.Editor editor = notifyTimePreference.getSharedPreferences().edit();
        // Stored as zero-padded "HH:mm": 9 and 5 become "09:05", which onPreferenceClick splits back on ':'.
        // commit writes before the summary is re-read and notifications are rescheduled.
        editor.putString(getString(R.string.notifTimeKey), String.format(Locale.getDefault(),"%02d:%02d", hours, minutes));
        editor.commit();
        restoreNotificationTimeSummary();
        // Rescheduling follows the scheduler's own enabled check, not the state of the switch.
        scheduleNotifications(new LoanNotificationScheduler(getContext()).isNotificationEnabled());
    }

    private void onTimePicked(com.google.android.material.timepicker.MaterialTimePicker dialog, View view)
    {
        int hours = dialog.getHour();
        int minutes = dialog.getMinute();

        // The values are read in the listener, and saving is posted to the UI thread.
        ThreadUtils.runOnUiThread(()->saveNotificationTime(hours, minutes));
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        if (preference == policyPreference)
        {
            if(getContext() ==null) return false;

            StringMatcher.openUrl(getContext(), getContext().getString(R.string.privacy_policy_url));
        }
         else if(preference == termsPreference)
        {
            if(getContext() ==null) return false;
            StringMatcher.openUrl(getContext(), getContext().getString(R.string.terms_and_conditions_url));
        }
        else if(preference == notifyTimePreference)
        {
            SharedPreferences sharedPreferences = notifyTimePreference.getSharedPreferences();
            if(sharedPreferences==null) return true;

            // Any text that does not parse leaves the 12:00 default: "7:30" gives 7 and 30; "abc"
            // splits into one part and keeps 12 and 0; "ab:cd" fails on the hours and keeps both
            // defaults; "9:xx" keeps 9 with minutes 0.
            String timeStr = sharedPreferences.getString(getString(R.string.notifTimeKey), "12:00");

            String[] timeValues = timeStr.split(":");
            int hours = 12;
            int minutes = 0;

            if(timeValues.length > 1)
            {
                try {
                    hours = Integer.parseInt(timeValues[0]);
                    minutes = Integer.parseInt(timeValues[1]);
                }catch (Exception e){}
            }

            com.google.android.material.timepicker.MaterialTimePicker dialog = new com.google.android.material.timepicker.MaterialTimePicker.Builder()
                    .setTimeFormat(com.google.android.material.timepicker.TimeFormat.CLOCK_24H)
                    .setHour(hours)
                    .setMinute(minutes)
                    .build();
            // Only the positive button saves; cancelling leaves the stored time unchanged.
            dialog.addOnPositiveButtonClickListener(v->onTimePicked(dialog, v));
            dialog.show(getParentFragmentManager(), "notificationTime");
        }

        // Every click counts as handled, except a link clicked while getContext() is null.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // result of the sync sign-in request
        if(requestCode == 9091)
        {
            // A successful result hands the intent to the loan model; any other result signs out,
            // which turns sync off.
            if(resultCode == Activity.RESULT_OK)
            {
                if(loanViewModel!=null)
                    loanViewModel.loadSignedInAccountFromIntent(requestCode, data);
            }else
            {
                settingsViewModel.syncSignOut();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        // The account row is refreshed on every resume, before the base call runs.
        updateSyncPreferences();
        super.onResume();
    }

    private void scheduleNotifications(boolean enabled)
    {
        // Enabling reschedules and may show the manufacturer prompt; disabling cancels every
        // scheduled notification.
        if(enabled)
        {
            new LoanNotificationScheduler(getContext()).scheduleNotifications(true);
            showHuaweiNotificationPrompt();
        }else
            new LoanNotificationScheduler(getContext()).cancel();
    }

    private void setNotificationPrefsEnabled(boolean enabled)
    {
        // The day and time rows are only usable while notifications are on.
        notifyDayPreference.setEnabled(enabled);
        notifyTimePreference.setEnabled(enabled);
    }

    private void restoreNotificationTimeSummary()
    {
        SharedPreferences sharedPreferences = notifyTimePreference.getSharedPreferences();
        if(sharedPreferences==null) return;

        // The summary shows the stored text as it is, with 12:00 when nothing is stored.
        String timeStr = sharedPreferences.getString(getString(R.string.notifTimeKey), "12:00");

        notifyTimePreference.setSummary(timeStr);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(preference == notifySwitch)
        {
            // The switch supplies a Boolean, so this cast holds for this preference.
            boolean enabled = (Boolean)newValue;
            setNotificationPrefsEnabled(enabled);
            scheduleNotifications(enabled);
        }
        else if(preference ==languagePreference)
        {
            if(getActivity()==null) return false;

            // A language change restarts the app's launch activity with CLEAR_TOP; returning false
            // when there is no activity or launch intent keeps the old value from being stored.
            Intent i = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getPackageName());

            if(i==null) return false;

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(preference == syncSwitch)
        {
            boolean isEnabled = (Boolean) newValue;

            // Turning the switch on passes this fragment to the sign-in call; turning it off signs
            // out at once.
            if(isEnabled)
                settingsViewModel.syncSignIn(this);
            else
                settingsViewModel.syncSignOut();
        }else if(preference == decimalsPreference || preference == thousandsPreference || preference == currencyPreference)
        {
            if((preference == decimalsPreference) && (newValue != null))
            {
                String valStr = (String) newValue;
                // With grouping enabled, a decimal symbol whose first character equals the
                // thousands separator is rejected; for example, with a "," thousands separator,
                // "," is refused as the decimal symbol.
                if((LoansApplication.getAppComponent().getSettings().isGroupingEnabled() &&
                        (valStr.length() > 0) && (valStr.charAt(0) == LoansApplication.getAppComponent().getSettings().getThousandsSeparator())))
                {
                    return false;
                }

            }

            if((preference == thousandsPreference) && (newValue != null))
            {
                String valueStr = (String) newValue;
                // An empty thousands value is always accepted.
                if(TextUtils.isEmpty(valueStr)) return true;

                char group = valueStr.charAt(0);
                // A thousands symbol starting with the decimal separator is rejected whether or
                // not grouping is enabled; only the first character is compared.
                if(group==LoansApplication.getAppComponent().getSettings().getDecimalSeparator())
                    return false;

            }
        }
        // Currency changes and every other preference are accepted without checks.
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the sync key is handled; the switch is set from the stored value, whatever wrote
        // it, and the account row is refreshed.
        if(key.equalsIgnoreCase(syncSwitch.getKey()))
        {
            syncSwitch.setChecked(sharedPreferences.getBoolean(key,false));
            updateSyncPreferences();
        }
    }

    private void updateSyncPreferences()
    {
        // The account row is visible only while the sync account is signed in, and it shows that
        // account's user name.
        if(LoansApplication.getAppComponent().getRepository().getSyncService().getAccount().isSignedIn())
        {
            userNamePreference.setVisible(true);
            userNamePreference.setSummary(LoansApplication.getAppComponent().getRepository().getSyncService().getAccount().getUserName());
        }else
        {
            userNamePreference.setVisible(false);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        // Edit text preferences use the androidx dialog, list and multi-select lists use the app's
        // own dialogs, and any other type falls back to the base class.
        DialogFragment f = null;
        if (preference instanceof EditTextPreference) {
            f = EditTextPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }else if(preference instanceof ListPreference)
        {
            f = ListPreferenceDialog.newInstance(preference.getKey());
        }
        else if(preference instanceof MultiSelectListPreference)
        {
            f = MultiSelectListPreferenceDialog.newInstance(preference.getKey());
        }

        if (f != null) {
            // The target fragment lets the dialog reach this fragment's preference by its key.
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
