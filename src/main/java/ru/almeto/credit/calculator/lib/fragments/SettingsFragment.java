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

public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.c_2, Preference.d_2, SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Shared preference flag recording that the notification prompt has been shown; once true, the
     * prompt never appears again.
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
    private SettingsViewModel settingsViewModel = null;
    private LoanViewModel loanViewModel = null;
    private ToolbarViewModel toolbarViewModel;

    /**
     * The prompt appears only when Build.MANUFACTURER matches the checked name, the flag is unset,
     * and a settings screen resolves. Any exception is reported to Crashlytics and the prompt is
     * skipped.
     */
    private void showHuaweiNotificationPrompt()
    {
        if(B()==null) return;

        try {
            if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER))
            {
                SharedPreferences pref = getPreferenceManager().getSharedPreferences();
                if(pref != null && !pref.getBoolean(huaweiLaunchKey,false))
                {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    final ComponentName componentName = intent.resolveActivity(B().getPackageManager());

                    // If no activity handles ACTION_SETTINGS, nothing is shown and the flag stays
                    // unset, so a later call tries again.
                    if (componentName == null) return;

                    new t4.b_2(B())
                            .M(R.string.notifications)
                            .B(R.string.huawei_notifications_msg)
                            .I(R.string.go_to_settings, (a,b)->onOpenSettingsClicked(intent, a, b))
                            .E(R.string.later, SettingsFragment::onLaterClicked)
                            .G(this::markHuaweiLaunchShown)
                            .a()
                            .show();
                }
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        if(B() == null) return;

        // getLoanActivity casts B() to LoanCalculatorActivity, so any other host type throws
        // ClassCastException here.
        EditionViewModel editionViewModel = getLoanActivity().getAppViewModelProvider().get(EditionViewModel.class);
        settingsViewModel = getLoanActivity().getAsyncViewModelProvider().get(SettingsViewModel.class);
        loanViewModel = getLoanActivity().getAsyncViewModelProvider().get(LoanViewModel.class);
        toolbarViewModel = getLoanActivity().getViewModelProvider().get(ToolbarViewModel.class);
        getLoanActivity().getAsyncViewModelProvider().get(CloudViewModel.class)
                .addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback()
                {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId)
                    {
                        // data binding id of the observed cloud property
                        if(propertyId == 93)
                            updateSyncPreferences();
                    }
                });

        // The preference tree must be inflated before the findPreference lookups below; before
        // that they return nothing.
        setPreferencesFromResource(R.xml.settings, rootKey);
        updateToolbar();

        notifySwitch = (SwitchPreferenceCompat) findPreference(i0(R.string.notifyKey));
        notifyDayPreference = (ListPreference) findPreference(i0(R.string.notifDayKey));
        notifyTimePreference = findPreference(i0(R.string.notifTimeKey));
        languagePreference = (ListPreference) findPreference(i0(R.string.languageKey));
        Preference appVersion = findPreference(i0(R.string.key_about));
        policyPreference = findPreference(i0(R.string.key_policy));
        termsPreference = findPreference(i0(R.string.key_terms_and_conditions));
        syncSwitch = (SwitchPreferenceCompat) findPreference(i0(R.string.syncSwitchKey));
        userNamePreference = findPreference(i0(R.string.userNameKey));
        decimalsPreference = (EditTextPreference) findPreference(i0(R.string.decimalsSymbolKey));
        thousandsPreference = (EditTextPreference) findPreference(i0(R.string.thousandsSymbolKey));
        currencyPreference = findPreference(i0(R.string.currencyKey));

        if(decimalsPreference!=null)
        {
            // Sample values for the summaries: 100.99 carries fraction digits for the decimal
            // separator, and 10000.0 has a digit group for the grouping separator.
            decimalsPreference.N0(new PreferenceSummary(100.99));
            decimalsPreference.F0(this);
        }

        if(thousandsPreference != null)
        {
            thousandsPreference.N0(new PreferenceSummary(10000.0, i0(R.string.not_used), " "));
            thousandsPreference.F0(this);
        }

        if(currencyPreference!=null)
            currencyPreference.F0(this);

        LinkPreferenceX rateApp = (LinkPreferenceX) findPreference("RATE_APP");
        if(rateApp!=null)
        {
            // A null H() returns from the whole method, skipping the edition setup, listener
            // registration and notification state below.
            if(H()==null) return;

            rateApp.setUrl(j0(R.string.c_app_path, H().getPackageName()));
            rateApp.setFallbackUrl(j0(R.string.c_app_web_path, H().getPackageName()));
        }

        PreferenceCategory cloudCategory = (PreferenceCategory) findPreference("cloud_settings");
        Preference csvColonKey = findPreference(i0(R.string.csvColonKey));

        // None hides both the cloud category and the CSV option. Limited hides cloud but shows
        // CSV. Free keeps cloud with the partial summary but disables sync and CSV. Any other
        // edition enables both. The lookups are used without null checks.
        if(editionViewModel.isNoneEdition())
        {
            cloudCategory.Q0(false);
            csvColonKey.Q0(false);
        }else if(editionViewModel.isLimitedEdition())
        {
            cloudCategory.Q0(false);
            csvColonKey.Q0(true);
        }else if(editionViewModel.isFreeEdition())
        {
            cloudCategory.O0(R.string.synchronization_not_full);
            syncSwitch.v0(false);
            csvColonKey.v0(false);
        }
        else
        {
            cloudCategory.O0(R.string.synchronization);
            syncSwitch.v0(true);
            csvColonKey.v0(true);
        }

        // If the package info cannot be read, the version summary is left as inflated.
        if(appVersion != null && B()!=null)
        {
            try
            {
                PackageInfo packageInfo = B().getPackageManager().
                        getPackageInfo(B().getPackageName(), 0);


                String versionName = packageInfo.versionName;
                appVersion.M0(String.format(i0(R.string.version_label), versionName));
            }catch (PackageManager.NameNotFoundException e){}
        }

        notifySwitch.F0(this);
        notifyTimePreference.F0(this);
        languagePreference.F0(this);
        policyPreference.K0(this);
        termsPreference.K0(this);
        notifyTimePreference.K0(this);
        syncSwitch.F0(this);

        // The time summary comes from storage, and the day and time entries are enabled only while
        // notifications are switched on.
        restoreNotificationTimeSummary();
        setNotificationPrefsEnabled(notifySwitch.W0());

        // Lets the sync switch follow stored changes made while this screen is open.
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        if(sp!=null)
            sp.registerOnSharedPreferenceChangeListener(this);
    }

    private void updateToolbar()
    {
        if(toolbarViewModel == null) return;

        toolbarViewModel.setTitle(i0(R.string.action_settings));
        // Settings show a plain toolbar: no scroll flags, no extra content and no action buttons.
        toolbarViewModel.setScrollFlags(0);
        toolbarViewModel.setToolbarContent(null);
        toolbarViewModel.setAddTopFabShown(false);
        toolbarViewModel.setAddBottomFabShown(false);
        toolbarViewModel.setEditTopFabShown(false);
    }

    private LoanCalculatorActivity getLoanActivity()
    {
        return (LoanCalculatorActivity) B();
    }

    private static void onLaterClicked(DialogInterface dlg, int res)
    {

    }

    private void onOpenSettingsClicked(Intent intent, DialogInterface dlg, int res)
    {
        try {
            b2(intent);
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void markHuaweiLaunchShown(DialogInterface dlg)
    {
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
        editor.putBoolean(huaweiLaunchKey, true);
        editor.apply();
    }

    private void saveNotificationTime(int hours, int minutes)
    {
        SharedPreferences.Editor editor = notifyTimePreference.F().edit();
        // Stored as zero-padded "HH:mm": 9 and 5 become "09:05", which k splits back on ':'.
        // commit writes before the summary is re-read and notifications are rescheduled.
        editor.putString(i0(R.string.notifTimeKey), String.format(Locale.getDefault(),"%02d:%02d", hours, minutes));
        editor.commit();
        restoreNotificationTimeSummary();
        // Rescheduling uses the scheduler's own enabled state, not the switch passed in.
        scheduleNotifications(new LoanNotificationScheduler(H()).isNotificationEnabled());
    }

    private void onTimePicked(com.google.android.material.timepicker.b_2 dialog, View view)
    {
        int hours = dialog.F2();
        int minutes = dialog.G2();

        z8.d_2.t(()->saveNotificationTime(hours, minutes));
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public boolean k(Preference preference)
    {
        if (preference == policyPreference)
        {
            if(H() ==null) return false;

            StringMatcher.openUrl(H(), H().getString(R.string.privacy_policy_url));
        }
         else if(preference == termsPreference)
        {
            if(H() ==null) return false;
            StringMatcher.openUrl(H(), H().getString(R.string.terms_and_conditions_url));
        }
        else if(preference == notifyTimePreference)
        {
            SharedPreferences sharedPreferences = notifyTimePreference.F();
            if(sharedPreferences==null) return true;

            // Falls back to 12:00 if the stored text has fewer than two parts. A parse failure
            // keeps whatever parsed first: "7:xx" opens at 7:00.
            String timeStr = sharedPreferences.getString(i0(R.string.notifTimeKey), "12:00");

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

            com.google.android.material.timepicker.b_2 dialog = new com.google.android.material.timepicker.b_2.d_2()
                    .m(1)
                    .k(hours)
                    .l(minutes)
                    .j();
            dialog.D2(v->onTimePicked(dialog, v));
            dialog.v2(W(), "notificationTime");
        }

        // Every click counts as handled, except a link clicked while H() is null.
        return true;
    }

    @Override
    public void D0(int requestCode, int resultCode, Intent data)
    {
        // result of the sync sign-in request
        if(requestCode == 9091)
        {
            // Any result other than RESULT_OK signs out of sync, so a cancelled sign-in does not
            // leave sync half enabled.
            if(resultCode == Activity.RESULT_OK)
            {
                if(loanViewModel!=null)
                    loanViewModel.loadSignedInAccountFromIntent(requestCode, data);
            }else
            {
                settingsViewModel.syncSignOut();
            }
        }
        super.D0(requestCode, resultCode, data);
    }

    @Override
    public void e1()
    {
        // The account row is refreshed on every e1, before the base call runs.
        updateSyncPreferences();
        super.e1();
    }

    private void scheduleNotifications(boolean enabled)
    {
        // Enabling schedules notifications and may show the one-time prompt; disabling cancels all
        // scheduled notifications.
        if(enabled)
        {
            new LoanNotificationScheduler(H()).scheduleNotifications(true);
            showHuaweiNotificationPrompt();
        }else
            new LoanNotificationScheduler(H()).cancel();
    }

    private void setNotificationPrefsEnabled(boolean enabled)
    {
        notifyDayPreference.v0(enabled);
        notifyTimePreference.v0(enabled);
    }

    private void restoreNotificationTimeSummary()
    {
        SharedPreferences sharedPreferences = notifyTimePreference.F();
        if(sharedPreferences==null) return;

        String timeStr = sharedPreferences.getString(i0(R.string.notifTimeKey), "12:00");

        notifyTimePreference.M0(timeStr);
    }

    @Override
    public boolean f(Preference preference, Object newValue)
    {
        if(preference == notifySwitch)
        {
            boolean enabled = (Boolean)newValue;
            setNotificationPrefsEnabled(enabled);
            scheduleNotifications(enabled);
        }
        else if(preference ==languagePreference)
        {
            // A language change restarts the app from its launch intent with CLEAR_TOP. With no
            // host or launch intent, false is returned.
            if(B()==null) return false;

            Intent i = B().getPackageManager()
                    .getLaunchIntentForPackage(B().getPackageName());

            if(i==null) return false;

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            b2(i);
        }
        else if(preference == syncSwitch)
        {
            boolean isEnabled = (Boolean) newValue;

            if(isEnabled)
                settingsViewModel.syncSignIn(this);
            else
                settingsViewModel.syncSignOut();
        }else if(preference == decimalsPreference || preference == thousandsPreference || preference == currencyPreference)
        {
            // A decimal separator whose first character equals the current grouping separator is
            // refused while grouping is in use. With ',' grouping, "," is refused. Only the first
            // character is compared.
            if((preference == decimalsPreference) && (newValue != null))
            {
                String valStr = (String) newValue;
                if((LoansApplication.getAppComponent().getNumberFormat().isGroupingUsed() &&
                        (valStr.length() > 0) && (valStr.charAt(0) == LoansApplication.getAppComponent().getNumberFormat().getGroupingSeparator())))
                {
                    return false;
                }

            }

            if((preference == thousandsPreference) && (newValue != null))
            {
                String valueStr = (String) newValue;
                // An empty grouping separator is accepted; otherwise it must differ from the
                // current decimal separator.
                if(TextUtils.isEmpty(valueStr)) return true;

                char group = valueStr.charAt(0);
                if(group==LoansApplication.getAppComponent().getNumberFormat().getDecimalSeparator())
                    return false;

            }
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the sync switch key is mirrored: the switch takes the stored value, then the
        // account row is refreshed.
        if(key.equalsIgnoreCase(syncSwitch.q()))
        {
            syncSwitch.X0(sharedPreferences.getBoolean(key,false));
            updateSyncPreferences();
        }
    }

    private void updateSyncPreferences()
    {
        // The user name row is visible only while the sync account is signed in.
        if(LoansApplication.getAppComponent().getSyncManager().getAccount().isSignedIn())
        {
            userNamePreference.Q0(true);
            userNamePreference.M0(LoansApplication.getAppComponent().getSyncManager().getAccount().getUserName());
        }else
        {
            userNamePreference.Q0(false);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        // List and multi-select preferences use the app's own dialogs, and text fields use the
        // stock one. Any other preference falls back to super. The dialog tag matches the
        // preference library's own tag.
        DialogFragment f = null;
        if (preference instanceof EditTextPreference) {
            f = EditTextPreferenceDialogFragmentCompat.newInstance(preference.q());
        }else if(preference instanceof ListPreference)
        {
            f = ListPreferenceDialog.newInstance(preference.q());
        }
        else if(preference instanceof MultiSelectListPreference)
        {
            f = MultiSelectListPreferenceDialog.newInstance(preference.q());
        }

        if (f != null) {
            f.Z1(this, 0);
            f.v2(W(), "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
