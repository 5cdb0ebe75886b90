package app.loan.db;

import app.bills.Transaction;

import java.util.Calendar;
import java.util.List;

public interface LoanDao {
    List<Transaction> listPayments(Calendar anchor);

    /**
     * Takes the start date as a raw long timestamp, not a Calendar like the query methods.
     */
    void updateLoanDates(long loanId, long startDateTimestamp);
}
