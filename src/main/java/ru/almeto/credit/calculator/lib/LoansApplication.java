/*
 * Application entry point that fixes the UI locale before any resource is used, then builds the
 * dependency component. attachBaseContext resolves a language from the saved preference, or on
 * first run from the device locale. It persists that language, turns it into a Locale and wraps
 * the base context with it. onCreate later stores the singleton and builds the AppComponent. The
 * static accessors return null until onCreate has run, and isOffline treats that period as
 * offline.
 */
package ru.almeto.credit.calculator.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.resources.StringMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.modules.AdsModule;
import ru.almeto.credit.calculator.lib.modules.AppEditionModule;
import ru.almeto.credit.calculator.lib.modules.BillingModule;
import ru.almeto.credit.calculator.lib.modules.CurrencyModule;
import ru.almeto.credit.calculator.lib.modules.ExportModule;
import ru.almeto.credit.calculator.lib.modules.HelpModule;
import ru.almeto.credit.calculator.lib.modules.RatingModule;
import ru.almeto.credit.calculator.lib.modules.SettingsModule;
import ru.almeto.credit.calculator.lib.modules.StorageModule;

import app.velderio.ui.AppComponent;
import app.velderio.ui.LocaleContextUtil;
import app.velderio.ui.LocaleMap;

public class LoansApplication extends Application {
    /**
     * Assigned in onCreate and read by the static helpers. It is still null while
     * attachBaseContext runs.
     */
    private static LoansApplication instance;
    private static AppComponent appComponent;

    /**
     * Resolution order: an available locale with the requested language and the device's country
     * wins at once. Failing that, a single candidate country is used, then LocaleMap, then the
     * device country, then US. For example, "pt" on a device in BR returns pt_BR if that locale is
     * available. On a device in DE with several pt countries available and no LocaleMap entry, the
     * result is pt_DE.
     */
    public static Locale findLocale(@NonNull String language) {
        String deviceCountry = Locale.getDefault().getCountry();

        List<String> countries = new ArrayList<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equalsIgnoreCase(language)) {
                // Locales without a country are skipped, so a bare language entry never becomes a
                // candidate.
                if (!TextUtils.isEmpty(locale.getCountry())) {
                    if (!TextUtils.isEmpty(deviceCountry) && deviceCountry.equalsIgnoreCase(locale.getCountry())) {
                        return locale;
                    }
                    countries.add(locale.getCountry());
                }
            }
        }

        if (countries.size() == 1) {
            return new Locale(language, countries.get(0));
        }

        Locale locale = LocaleMap.getLocaleForLanguage(language);
        if (locale != null) {
            return locale;
        }

        // if we don't have a country, let's take it from current locale
        if (!TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            return new Locale(language, Locale.getDefault().getCountry());
        }

        // Reached only when the device locale has no country. The report is best effort: a failure
        // while reporting is itself recorded, and "US" is still returned. From attachBaseContext
        // the app does not exist yet (Crashlytics is not set up), so nothing is reported then.
        if (instance != null) {
            try {
                FirebaseCrashlytics.getInstance()
                        .recordException(new Exception("Country is empty. Locale: " + Locale.getDefault().toLanguageTag()));
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        return new Locale(language, "US");
    }


    public static LoansApplication getInstance() {
        return instance;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Returns true before onCreate, when there is no active network, or when the active network is
     * not connected. The connectivity service is obtained from the application instance itself.
     */
    public static boolean isOffline() {
        if (instance == null) {
            return true;
        }

        ConnectivityManager connectivityManager
                = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return !(activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Sets every module except InitModule, which build() defaults. Storage, export, ads, settings
     * and help receive the given context.
     */
    public static AppComponent buildAppComponent(@NonNull Context context) {
        return AppComponentImpl.builder()
                .setCurrencyModule(new CurrencyModule())
                .setStorageModule(new StorageModule(context))
                .setExportModule(new ExportModule(context))
                .setAppEditionModule(new AppEditionModule())
                .setAdsModule(new AdsModule(context))
                .setSettingsModule(new SettingsModule(context))
                .setHelpModule(new HelpModule(context))
                .setBillingModule(new BillingModule())
                .setRatingModule(new RatingModule())
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context becomes the application's base, so its resources use the chosen
        // locale. MultiDex.install runs only after super.attachBaseContext, once the application
        // has a base context.
        super.attachBaseContext(wrapContext(base));
        MultiDex.install(this);
    }

    public Context wrapContext(@NonNull Context context) {

        Locale locale = getAppLocale(context);
        if (locale == null) {
            return context;
        }

        return LocaleContextUtil.wrap(context, locale);
    }

    public  Locale getAppLocale(@NonNull Context context) {
        // getting from storage or init
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString(context.getResources().getString(R.string.languageKey),
                "NaN");

        String deviceLanguage = Locale.getDefault().getLanguage();

        // "NaN" is the default getString returns when no language is stored. Only then is the
        // language derived from the device and saved.
        if ("NaN".equals(language)) {
            if (Locale.CHINESE.getLanguage().equalsIgnoreCase(deviceLanguage)) {
                if (StringMatcher.equalsAny(Locale.getDefault().getCountry(), true,
                                Locale.TAIWAN.getCountry(), "HK", "MO")) {
                    language = context.getResources().getString(R.string.zhHant);
                } else {
                    language = context.getResources().getString(R.string.zhHans);
                }
            } else if ("iw".equalsIgnoreCase(deviceLanguage)) {
                // normalizing language code
                language = context.getResources().getString(R.string.he);
            } else if (StringMatcher.equalsAny(deviceLanguage, true, "nn", "nb")) {
                // normalizing language code
                language = context.getResources().getString(R.string.no);
            } else if (StringMatcher.equalsAny(deviceLanguage, true, "id")) {
                // normalizing language code
                language = context.getResources().getString(R.string.in);
            } else {
                String[] availableLanguages = context.getResources().getStringArray(R.array.languageValues);
                // The loop does not stop at the first case-insensitive match, so the last matching
                // entry in languageValues wins. If nothing matches, the en string is used.
                for (String item : availableLanguages) {
                    if (item.equalsIgnoreCase(deviceLanguage)) {
                        language = item;
                    }
                }

                if (Objects.equals(language, "NaN")) {
                    language = context.getResources().getString(R.string.en);
                }
            }

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. The next read of this key already sees the chosen language.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(context.getResources().getString(R.string.languageKey), language);
            editor.apply();
        }

        if (language == null) {
            language = context.getResources().getString(R.string.en);
        }

        Locale locale = null;
        // Values starting with the Chinese language code bypass findLocale. The zhHant string maps
        // to Traditional Chinese. A plain "zh" is resolved by device country (TW, HK or MO give
        // Traditional) and the specific variant is saved, so later calls read that string instead
        // of "zh". Any other zh-prefixed value maps to Simplified Chinese.
        if (language.startsWith(Locale.CHINESE.getLanguage())) {
            // normalizing language
            if (language.equalsIgnoreCase(context.getResources().getString(R.string.zhHant))) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (language.equalsIgnoreCase(Locale.CHINESE.getLanguage())) {
                String lang;
                if (StringMatcher.equalsAny(Locale.getDefault().getCountry(), true,
                                Locale.TAIWAN.getCountry(), "HK", "MO")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                    lang = context.getResources().getString(R.string.zhHant);
                } else {
                    // by default using Simplified Chinese
                    locale = Locale.SIMPLIFIED_CHINESE;
                    lang = context.getResources().getString(R.string.zhHans);
                }
                // save locale to preferences
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(context.getResources().getString(R.string.languageKey), lang);
                editor.apply();
            } else {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
        } else {
            locale = findLocale(language);
        }

        return locale;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the component is built, so getInstance() is already non-null
        // while the modules are constructed with this application as their context.
        instance = this;
        appComponent = buildAppComponent(this);
    }
}
