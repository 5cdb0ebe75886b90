/*
 * Holds the loan persistence logic apart from the storage engine: subclasses supply row-level
 * inserts, updates, deletes and an existence check, and the public methods combine them. Inserting
 * or updating a loan writes the Loans row, stamps each payment with the loan id, stores the
 * payments, copies their new ids back and then calls refreshSnapshot.
 */
package app.loan.db;

import java.util.List;

import app.bills.BillingCycle;
import app.ledger.LedgerRange;
import app.ledger.LedgerRecord;

public abstract class LoanSaver {

    protected abstract long insertLoanRow(LedgerRecord l);

    protected abstract long[] insertPaymentRows(List<LedgerRange> payments);

    // Stores the loan's payments and hands the generated row ids back to them.
    private void insertPayments(BillingCycle loan) {
        // Each payment gets the loan id in its loanId field, so the loan id must already be
        // set.
        assignLoanId(loan);
        var payments = loan.getBills();
        var ids = insertPaymentRows(payments);
        // Relies on ids holding one entry per payment in the same order.
        for (int i = 0; i < payments.size(); i++)
            payments.get(i).setId(ids[i]);
    }

    protected abstract void deletePaymentRows(long id);

    private void clearPayments(long id) {
        deletePaymentRows(id);
    }

    private void assignLoanId(BillingCycle loan) {
        for (var p : loan.getBills())
            p.setLoanId(loan.getId());
    }

    protected void insertLoan(BillingCycle l) {
        l.setId(insertLoanRow(l.getSettings()));
        insertPayments(l);
        l.refreshSnapshot();
    }

    protected abstract void deleteLoanRow(long id);

    public void deleteLoan(long id) {
        clearPayments(id);
        deleteLoanRow(id);
    }

    protected abstract void deleteDraftLoans();

    protected abstract void deleteDraftPayments();

    public void deleteDrafts() {
        // Payments go first because their delete finds draft loans through the draft flag of the
        // Loans rows.
        deleteDraftPayments();
        deleteDraftLoans();
    }

    public void saveDraft(BillingCycle loan) {
        deleteDrafts();
        loan.setDraft(true);
        insertLoan(loan);
    }

    public abstract boolean loanExists(long id);

    public void saveLoan(BillingCycle loan) {
        loan.setDraft(false);
        // An id of 0 means the loan was never stored, and a nonzero id whose row has gone is
        // inserted again.
        if (loan.getId() == 0 || !loanExists(loan.getId()))
            insertLoan(loan);
        else
            updateLoan(loan);
    }

    protected abstract void updateLoanRow(LedgerRecord loan);

    protected void updateLoan(BillingCycle loan) {
        updateLoanRow(loan.getSettings());
        clearPayments(loan.getId());
        insertPayments(loan);
        loan.refreshSnapshot();
    }

}
