/*
 * Handles the alarm broadcast by passing the work to a LoanNotificationTask. goAsync keeps the
 * broadcast open until that task finishes it.
 */
package ru.almeto.credit.calculator.lib.noticiations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoanAlarmReceiver extends BroadcastReceiver {
    public LoanAlarmReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final PendingResult pendingResult = goAsync();
        new LoanNotificationTask(pendingResult, context).execute();
    }
}
