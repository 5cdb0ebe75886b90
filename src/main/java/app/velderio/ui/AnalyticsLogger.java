/*
 * Sends the user's loan-setting choices to Firebase Analytics. Each event carries one string
 * parameter with the same name as the event. Both methods are static and build a fresh Bundle for
 * each event, so nothing is kept between calls.
 */
package app.velderio.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.bills.BillingCycle;
import loan.calculator.ExtraPay;

public class AnalyticsLogger {

    public static void logRecalculation(Context context, ExtraPay extraPay) {
        Bundle bundle = new Bundle();
        // Only change type 1 is reported as monthly_payment. Every other value, including
        // unexpected codes, is reported as term.
        if (extraPay.getLoanChangeType() == 1) {
            bundle.putString("recalculation_type", "monthly_payment");
        } else {
            bundle.putString("recalculation_type", "term");
        }
        FirebaseAnalytics.getInstance(context).logEvent("recalculation_type", bundle);

    }

    public static void logLoanDetails(Context context, BillingCycle scheduleParams) {
        Bundle bundle = new Bundle();
        if (scheduleParams.getType() == 0) {
            bundle.putString("loan_type", "annuity");
        } else {
            bundle.putString("loan_type", "differentiated");
        }
        FirebaseAnalytics.getInstance(context).logEvent("loan_type", bundle);

        // A new Bundle is made so the interest_accrual event does not also carry the loan_type
        // parameter.
        bundle = new Bundle();
        if (scheduleParams.getInterestAccrual() == 0) {
            bundle.putString("interest_accrual", "daily");
        } else {
            bundle.putString("interest_accrual", "monthly");
        }
        FirebaseAnalytics.getInstance(context).logEvent("interest_accrual", bundle);

    }
}
