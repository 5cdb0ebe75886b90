package util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers that work at day precision: the time of day is ignored.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Compares the calendar days of two dates: negative when a is on an earlier day, 0 on the
     * same day, positive when a is on a later day.
     */
    public static int compareDates(Calendar a, Calendar b) {
        return Long.compare(dayNumber(a), dayNumber(b));
    }

    public static int compare(Calendar a, Calendar b) {
        return compareDates(a, b);
    }

    /**
     * Days from a to b, negative when b is before a.
     */
    public static long daysBetween(Calendar a, Calendar b) {
        return dayNumber(b) - dayNumber(a);
    }

    public static int differenceInDays(Calendar a, Calendar b) {
        return (int) daysBetween(a, b);
    }

    // Days since the epoch of the date's year, month and day, free of time zone and DST shifts
    private static long dayNumber(Calendar date) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return TimeUnit.MILLISECONDS.toDays(utc.getTimeInMillis());
    }
}
