/*
 * Runs a task on a new plain thread, or posts it to the UI thread through the current calculator
 * activity.
 */
package app.velderio.ui;

import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;

public final class ThreadUtils {
    public static void runInBackground(Runnable task) {
        new Thread(task).start();
    }

    public static void runOnUiThread(Runnable task) {
        // LoanCalculatorActivity.currentInstance must be set when this is called.
        LoanCalculatorActivity.currentInstance.runOnUiThread(task);
    }
}
