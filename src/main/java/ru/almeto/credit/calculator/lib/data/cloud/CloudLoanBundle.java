/*
 * Pairs a CloudLoan with the CloudPayment list of the same BillingCycle and rebuilds a loan and
 * its bills from them. updateLoanView copies the loan fields, clears the existing bills, then adds
 * one bill per non-null payment.
 */
package ru.almeto.credit.calculator.lib.data.cloud;

import app.bills.BillingCycle;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.ledger.LedgerRange;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CloudLoanBundle {
    private CloudLoan loanInfo;
    private List<CloudPayment> paymentList;

    public CloudLoanBundle(BillingCycle loan) {
        loanInfo = new CloudLoan(loan);
        // With no bills, the list stays null rather than empty, and a null list later yields a
        // loan with no bills.
        if (loan.getBills() != null) {
            paymentList = new ArrayList<>();
            for (LedgerRange range : loan.getBills()) {
                paymentList.add(new CloudPayment(range));
            }
        }
    }

    public CloudLoan getLoan() {
        return loanInfo;
    }

    public List<CloudPayment> getPaymentList() {
        return paymentList;
    }

    public void updateLoanView(BillingCycle loan) {
        loanInfo.updateLoanView(loan);
        loan.clearBills();
        if (paymentList == null) return;
        for (CloudPayment item : paymentList) {
            // Null entries are reported to Crashlytics and skipped, so the other payments are
            // still added.
            if (item == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Null payment received from server"));
                continue;
            }
            loan.addBill(item.createPayment());
        }
    }

    public CloudLoanBundle(CloudLoan loanInfo, List<CloudPayment> paymentList) {
        this.loanInfo = loanInfo;
        this.paymentList = paymentList;
    }
}
