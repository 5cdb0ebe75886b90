/*
 * Date validator for the Material date picker. It accepts a day when DateUtils.compare ranks start
 * no later than that day and end no earlier than it. The class is Parcelable so the picker can
 * save and restore its constraints: writeToParcel stores start and then end as millis, and the
 * private constructor used by CREATOR reads them back in that order into default-time-zone
 * Calendars.
 */
package ru.almeto.credit.calculator.lib;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.CalendarConstraints;

import java.util.Calendar;
import java.util.TimeZone;

import util.DateUtils;

public class DateRangeValidator implements CalendarConstraints.DateValidator {
    private final Calendar start;
    private final Calendar end;

    public static final Parcelable.Creator<DateRangeValidator> CREATOR =
            new Parcelable.Creator<DateRangeValidator>() {

                public DateRangeValidator createFromParcel(Parcel parcel) {
                    return new DateRangeValidator(parcel);
                }

                public DateRangeValidator[] newArray(int size) {
                    return new DateRangeValidator[size];
                }
            };

    @Override
    public boolean isValid(long date) {
        // The tested millis are UTC midnight of a day: that day is read in UTC before being
        // compared.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(date);
        return DateUtils.compare(start, day) <= 0 && DateUtils.compare(end, day) >= 0;
    }

    /**
     * The read order must stay start then end, mirroring writeToParcel.
     */
    private DateRangeValidator(Parcel parcel) {
        start = Calendar.getInstance();
        end = Calendar.getInstance();
        start.setTimeInMillis(parcel.readLong());
        end.setTimeInMillis(parcel.readLong());
    }

    public DateRangeValidator(Calendar start, Calendar end) {
        // The given Calendars are stored as they are, not copied, so changing them later changes
        // the accepted range.
        this.start = start;
        this.end = end;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel needs special handling, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(start.getTimeInMillis());
        parcel.writeLong(end.getTimeInMillis());
    }
}
