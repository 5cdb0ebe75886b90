/*
 * Makes a new date formatter on each call. Android reorders the day, month and year skeleton to
 * suit the current default locale.
 */
package app.velderio.ui;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    public static SimpleDateFormat getMediumDateFormat() {
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd MMM yyyy"), Locale.getDefault());
    }

    public static SimpleDateFormat getNumericDateFormat() {
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd.MM.yyyy"), Locale.getDefault());
    }
}
