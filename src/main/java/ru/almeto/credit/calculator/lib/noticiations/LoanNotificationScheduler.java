/*
 * Schedules and cancels a daily repeating alarm that fires LoanAlarmReceiver, reading the enabled
 * flag, the time of day and the day-ahead window from default shared preferences.
 * createPendingIntent and the lookup in ensureScheduled build the same intent with the same
 * request code, so the lookup finds the alarm that scheduleNotifications registered.
 * ensureScheduled adds the alarm only when notifications are enabled and no matching intent is
 * found. cancel unregisters it from AlarmManager.
 */
package ru.almeto.credit.calculator.lib.noticiations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import ru.almeto.credit.calculator.R;

public class LoanNotificationScheduler {
    private Context context;
    /**
     * Creating the intent and looking it up must use the same code. With another code, the
     * NO_CREATE lookup in ensureScheduled would not find the existing alarm and would schedule
     * again.
     */
    private int requestCode = 7578;
    private SharedPreferences preferences = null;

    public LoanNotificationScheduler(Context context){
        this.context = context;
    }

    private PendingIntent createPendingIntent(){
        Intent notifyIntent = new Intent(context, LoanAlarmReceiver.class);

        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        // Each call builds an intent equal to the earlier one, so setRepeating with it replaces
        // the previous alarm instead of adding another. FLAG_IMMUTABLE is only added on API 23 and
        // later, where the constant exists.
        return PendingIntent.getBroadcast(context, requestCode,
                notifyIntent, flags | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Flags that only look up an existing intent without creating one
    private int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE :
                PendingIntent.FLAG_NO_CREATE;
    }

    private SharedPreferences getPreferences(){
        // Loaded on first use and then reused for every preference read of this instance.
        if(preferences == null){
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    private Calendar getNotificationTime(){
        String timeString = getPreferences().getString(context.getString(R.string.notifTimeKey), "12:00");

        // Parsing examples: "08:30" read at 10:15 gives 08:30 tomorrow. A value with no colon
        // keeps 12:00. "9:xx" sets the hour to 9 and then fails on the minute, giving 09:00
        // because the exception is swallowed.
        String[] parts = timeString.split(":");
        int hour = 12;
        int minute = 0;
        try
        {
            if(parts.length > 1){
                hour = Integer.parseInt(parts[0]);
                minute = Integer.parseInt(parts[1]);
            }
        }
        catch (Exception ignored){ }

        // Seconds and milliseconds keep the values from Calendar.getInstance; only the hour and
        // minute are replaced.
        Calendar notificationTimeCal = Calendar.getInstance();
        notificationTimeCal.set(Calendar.HOUR_OF_DAY, hour);
        notificationTimeCal.set(Calendar.MINUTE, minute);

        Calendar current = Calendar.getInstance();
        // Only hour and minute are compared. A time equal to the current minute stays today, and
        // any earlier time moves one day forward.
        if(notificationTimeCal.get(Calendar.HOUR_OF_DAY) < current.get(Calendar.HOUR_OF_DAY)
            || (notificationTimeCal.get(Calendar.HOUR_OF_DAY) == current.get(Calendar.HOUR_OF_DAY)
                && notificationTimeCal.get(Calendar.MINUTE) < current.get(Calendar.MINUTE))){
            notificationTimeCal.add(Calendar.DATE, 1);
        }
        return notificationTimeCal;
    }

    /**
     * The number of days ahead a payment may be and still trigger a notification. A value that
     * doesn't parse is reported to Crashlytics and the default 1 is used.
     */
    int getNotificationDay() {
        String daysString = getPreferences().getString(context.getString(R.string.notifDayKey), "1");
        if(daysString != null) {
            try {
                return Integer.parseInt(daysString);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return 1;
    }

    public boolean isNotificationEnabled() {
        return getPreferences().getBoolean(context.getString(R.string.notifyKey), false);
    }

    public void scheduleNotifications(boolean enabled) {
        Log.d("LOAN", "Setting up notifications: " + enabled);
        // Passing false returns without touching AlarmManager, so an existing alarm stays until
        // cancel is called.
        if (!enabled) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the computed wall-clock time, and the alarm then repeats
        // every INTERVAL_DAY (24 hours).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNotificationTime().getTimeInMillis(), AlarmManager.INTERVAL_DAY, createPendingIntent());
    }

    public void cancel(){
        Log.d("LOAN", "Canceling notifications");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try{
            alarmManager.cancel(createPendingIntent());
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true when notifications are disabled or a matching PendingIntent already exists.
     * Returns false when none was found and it scheduled one. With FLAG_NO_CREATE, getBroadcast
     * returns null instead of creating the intent.
     */
    public boolean ensureScheduled(){
        if(!isNotificationEnabled()){
            return true;
        }
        Intent alarmIntent = new Intent(context, LoanAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                alarmIntent, getPendingIntentFlags());

        if(pi == null){
            scheduleNotifications(true);
            return false;
        }
        return true;
    }
}
