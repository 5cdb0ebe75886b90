/*
 * Contract for listing payments from a date and marking one notified.
 */
package app.loan.db;

import app.bills.Transaction;

import java.util.Calendar;
import java.util.List;

public interface LoanDao {
    List<Transaction> listPayments(Calendar dateOffset);

    void markPaymentNotified(long paymentId, long loanId);
}
