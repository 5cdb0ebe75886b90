/*
 * Does the work of one alarm on an AsyncTask. If notifications are enabled, it fetches upcoming
 * payments from the repository starting at today's midnight. It posts a notification for each
 * payment not yet notified that falls within the configured day window, then marks it notified so
 * a later alarm skips it. onPostExecute then finishes the PendingResult that LoanAlarmReceiver got
 * from goAsync, which ends the broadcast. A static counter gives each posted notification its own
 * id for the life of the process.
 */
package ru.almeto.credit.calculator.lib.noticiations;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.bills.Transaction;
import app.velderio.ui.DateFormats;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.List;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;

import util.DateUtils;

import androidx.navigation.NavDeepLinkBuilder;

public class LoanNotificationTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Static, so it is shared by every task in the process. It is incremented before each notify,
     * so the first notification uses id 2.
     */
    private static int notificationId = 1;
    private BroadcastReceiver.PendingResult pendingResult;
    @SuppressLint("StaticFieldLeak")
    private Context context;

    LoanNotificationTask(BroadcastReceiver.PendingResult pendingResult, Context context) {
        this.pendingResult = pendingResult;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoanNotificationScheduler scheduler = new LoanNotificationScheduler(context);
        if(!scheduler.isNotificationEnabled()){
            // Returning early still reaches onPostExecute, so the broadcast is finished on this
            // path too.
            return 0;
        }
        int days = scheduler.getNotificationDay();
        Calendar current = Calendar.getInstance();
        // Truncating to midnight makes the window count whole days from today, whatever time the
        // alarm fires.
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        List<Transaction> payments = LoansApplication.getAppComponent().getRepository().getNextPayments(current);

        for(Transaction payment: payments){
            if(payment.isNotified()){
                continue;
            }
            Calendar paymentDate = payment.getDate();
            if(paymentDate == null){
                FirebaseCrashlytics.getInstance().recordException(new Exception("Payment date in notification is null"));
                continue;
            }

            // The clone means daysBetween works on a copy and the payment's own Calendar stays
            // unchanged. Example: with days 3, a payment 2 days ahead is notified, while one 5
            // days ahead is skipped until a later daily run.
            long diff = DateUtils.daysBetween(current, (Calendar) paymentDate.clone());
            if(diff > days){
                continue;
            }
            showNotification(payment);
            // Marked only after the notification is shown, so the isNotified check skips this
            // payment on every later alarm.
            LoansApplication.getAppComponent().getRepository().markPaymentNotified(payment.getId(), payment.getLoanId());
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // finish must be called once the work is done, or the system treats the broadcast as still
        // running.
        pendingResult.finish();
    }


    private final int defaultPriority;
    private final int importance;
    private final String channelId;
    private final long[] vibrationPattern;

    {
        // PRIORITY_DEFAULT is used from Jelly Bean on, and 0 below it. The builder priority
        // applies where channels don't exist.
        defaultPriority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? NotificationCompat.PRIORITY_DEFAULT : 0;
        importance = 1;
        channelId = "Loan_Calculator_Channel";
        // Alternating pause and vibrate durations in milliseconds, starting with a 500 ms pause.
        // The same array is used for the builder and the channel.
        vibrationPattern = new long[] {500, 1000, 500, 1000, 500, 1000};
    }

    private void showNotification(Transaction payment){
        notificationId++;
        String date = DateFormats.getMediumDateFormat().format(payment.getDate().getTime());
        String amount = LoansApplication.getAppComponent().getCurrencyManager().getCurrencyFormat(payment.getCurrency()).format(payment.getAmount());
        String text = String.format(context.getResources().getString(R.string.msg_notif),
                date, amount);

        Bundle bundle = new Bundle();
        bundle.putLong("LoanId", payment.getLoanId());
        bundle.putInt("NotificationId", notificationId);

        // The deep link opens LoanCalculatorActivity at the loan payments destination, passing the
        // loan id and this notification's id as arguments.
        PendingIntent pendingIntent = new NavDeepLinkBuilder(context)
                .setComponentName(LoanCalculatorActivity.class)
                .setGraph(R.navigation.nav_graph)
                .setDestination(R.id.nav_loan_payments)
                .setArguments(bundle)
                .createPendingIntent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_app_round)
                .setContentTitle(payment.getLoanName())
                .setContentText(text)
                .setVibrate(vibrationPattern)
                .setLights(Color.RED, 1000, 400)
                .setPriority(defaultPriority)
                .setContentIntent(pendingIntent);
        // API 26 and later require a channel. Creating it again with the same id on every
        // notification does not change the importance a channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(vibrationPattern);
            builder.setChannelId(channel.getId());
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        // The per-notification id keeps notifications for different payments from replacing each
        // other.
        notificationManager.notify(LoanNotificationTask.notificationId, notification);
    }
}
