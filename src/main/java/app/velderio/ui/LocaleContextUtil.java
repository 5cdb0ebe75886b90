package app.velderio.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the chosen app language. The locale also becomes the
 * process default, so formats follow it (the activity's pre-7.1 fix reads it back).
 */
public final class LocaleContextUtil {
    private LocaleContextUtil() {
    }

    public static Context wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
