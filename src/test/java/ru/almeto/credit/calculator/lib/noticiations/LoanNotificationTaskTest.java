/*
 * Robolectric tests for payment reminders. Loans are saved through LoanViewModel the way the loan
 * screen saves them, the alarm receiver is triggered, and the posted notifications are checked
 * through the shadow NotificationManager. Other tests check that the boot broadcast arms the daily
 * alarm only when the notify preference is on, and how the time preference becomes the alarm's
 * hour and minute. Background work is awaited in two ways: waitFor polls a condition while idling
 * the main looper, and finishBroadcast drains AsyncTask's serial executor.
 */
package ru.almeto.credit.calculator.lib.noticiations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

@RunWith(RobolectricTestRunner.class)
public class LoanNotificationTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's NotificationManager; size and getAllNotifications read what the code
     * under test posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Up to 500 rounds of idle plus 20 ms (about 10 s). It returns without failing on timeout, so
     * the assertions that follow report the failure. One last idle runs anything the final round
     * posted.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int savedLoans() throws Exception {
        // Counts the rows getNextPayments returns from today with hour and minute set to 0, taken
        // on another thread.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // Room refuses the main thread
        return CompletableFuture.supplyAsync(
                () -> LoansApplication.getAppComponent().getRepository().getNextPayments(today).size()).get();
    }

    private void settings(boolean enabled, String daysAhead) {
        // Writes the notify switch and the days-ahead count, the latter as a string, and commits
        // synchronously before the broadcast reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.notifyKey), enabled)
                .putString(context.getString(R.string.notifDayKey), daysAhead).commit();
    }

    /** Saves a new loan whose first payment is due in the given days, as the loan screen does. */
    private static Calendar saveLoan(LoanViewModel vm, String name, int dueInDays) throws Exception {
        // The count taken first tells the final wait when the new loan has been written.
        int before = savedLoans();
        vm.newLoan();
        waitFor(() -> vm.getLoan() != null && !vm.isLoanLoading());
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, dueInDays);
        vm.setName(name);
        vm.setAmount(new BigDecimal("12000"));
        vm.setInterestRate(new BigDecimal("0.1"));   // the field's 10 %
        vm.setTerm(12);
        vm.setStartDate(Calendar.getInstance());
        // Payday is the due date's day of month, e.g. on the 10th with dueInDays 2 it is 12.
        vm.setPayday(due.get(Calendar.DAY_OF_MONTH));
        // Each step waits for the result of the one before it: payment, then schedule, then save.
        vm.calculateMonthlyPayment(null);
        waitFor(() -> vm.getMonthlyPayment() != null);
        vm.makeSchedule(null);
        waitFor(vm::isPaymentsExist);
        vm.saveLoan(null);
        // savedLoans throws checked exceptions, so a failed count just counts as not saved yet.
        waitFor(() -> { try { return savedLoans() > before; } catch (Exception e) { return false; } });
        return due;
    }

    /** Lets a broadcast reach its receiver and the notification task run to its end. */
    private static void finishBroadcast() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker runs only after
        // the background work queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);   // runs after the task's background work
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Idling again delivers whatever the finished task posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runAlarm() throws Exception {
        // An explicit intent aimed straight at LoanAlarmReceiver, as the scheduled alarm would
        // deliver.
        context.sendBroadcast(new Intent(context, LoanAlarmReceiver.class));
        finishBroadcast();
    }

    @Test
    public void alarmPostsOneNotificationForTheLoanDueSoonAndItsTapOpensThePayments() throws Exception {
        // Notifications on, three days ahead.
        settings(true, "3");
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        LoanViewModel vm = activity.getAsyncViewModelProvider().get(LoanViewModel.class);
        // "Car" falls due in 2 days, inside the window; "House" in 20 days, outside it.
        Calendar due = saveLoan(vm, "Car", 2);
        // Read before the second save, because the view model then holds the House loan.
        String payment = vm.getNextPaymentAmount();
        saveLoan(vm, "House", 20);

        // the activity armed the daily alarm on start; it fires the receiver
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm the activity scheduled on start.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        finishBroadcast();

        // One notification, for Car only.
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Car", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The due date appears in the default locale's medium date format.
        assertTrue(text, text.contains(DateFormat.getDateInstance(DateFormat.MEDIUM).format(due.getTime())));
        assertTrue(text + " / " + payment, text.contains(payment));
        assertEquals("Loan_Calculator_Channel", n.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("Loan_Calculator_Channel"));

        // marked notified: the next run posts nothing
        runAlarm();
        // A second run adds nothing, so the count stays at 1.
        assertEquals(1, notifications.size());

        // The tap intent starts a fresh activity, which opens Car's payments screen and leaves no
        // notification posted.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        LoanCalculatorActivity opened = Robolectric.buildActivity(LoanCalculatorActivity.class, tap).setup().get();
        LoanViewModel shown = opened.getAsyncViewModelProvider().get(LoanViewModel.class);
        waitFor(() -> "Car".equals(shown.getName()));
        NavHostFragment host = (NavHostFragment) opened.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.nav_loan_payments, host.getNavController().getCurrentDestination().getId());
        assertEquals("Car", shown.getName());
        assertEquals(0, notifications.size());
    }

    @Test
    public void onlyPaymentsWithinTheDaysAheadAreNotifiedAndOnlyWhileSwitchedOn() throws Exception {
        // Switched off first: the alarm run posts nothing although both loans are saved.
        settings(false, "3");
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        LoanViewModel vm = activity.getAsyncViewModelProvider().get(LoanViewModel.class);
        // "Edge" is exactly 3 days out, on the window's edge; "Beyond", at 4 days, falls outside
        // it.
        saveLoan(vm, "Edge", 3);
        saveLoan(vm, "Beyond", 4);

        runAlarm();
        assertEquals(0, notifications.size());

        settings(true, "3");
        runAlarm();
        assertEquals(1, notifications.size());
        assertEquals("Edge", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void bootReceiverArmsTheAlarmOnlyWhenNotificationsAreOn() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Before any preference is written here, the boot broadcast schedules no alarm.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());

        settings(true, "1");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Once switched on, the boot broadcast arms a repeating daily alarm aimed at
        // LoanAlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(LoanAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationTimeIsReadAsHoursAndMinutes() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Each case is stored value, expected hour, expected minute: two well-formed times, text
        // with no time giving 12:00, and "9:xx" keeping hour 9 with minute 0.
        String[][] cases = {{"07:05", "7", "5"}, {"23:59", "23", "59"}, {"no time", "12", "0"}, {"9:xx", "9", "0"}};
        for (String[] c : cases) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.notifTimeKey), c[0]).commit();
            // Reschedules with the stored time; the newest scheduled alarm is then read back.
            new LoanNotificationScheduler(context).scheduleNotifications(true);
            long now = System.currentTimeMillis();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
            assertEquals(c[0], Integer.parseInt(c[1]), at.get(Calendar.HOUR_OF_DAY));
            assertEquals(c[0], Integer.parseInt(c[2]), at.get(Calendar.MINUTE));
            // the next such time: not before this minute, within a day
            assertTrue(c[0], at.getTimeInMillis() > now - 60_000 && at.getTimeInMillis() <= now + AlarmManager.INTERVAL_DAY);
        }
    }
}
