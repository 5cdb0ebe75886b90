package app.loan.db.converters;

import androidx.room.TypeConverter;

import java.util.Calendar;

/**
 * Stores a Calendar as its milliseconds since the epoch; null stays null both ways.
 */
public class DateConverter {
    @TypeConverter
    public Long toMillis(Calendar calendar) {
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    @TypeConverter
    public Calendar fromMillis(Long millis) {
        if (millis == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
