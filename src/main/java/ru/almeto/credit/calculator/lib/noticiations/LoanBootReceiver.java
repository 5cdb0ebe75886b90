/*
 * Recreates the daily payment alarm through LoanNotificationScheduler.ensureScheduled whenever a
 * broadcast arrives. The intent action is not checked, and the scheduler decides whether anything
 * needs scheduling.
 */
package ru.almeto.credit.calculator.lib.noticiations;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LoanBootReceiver extends BroadcastReceiver {
    public LoanBootReceiver() {
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LOAN", "Boot receiver run");
        new LoanNotificationScheduler(context).ensureScheduled();
    }
}
