/*
 * Defines the loan queries as abstract hooks and wraps the two single-loan loaders: getDraft and
 * getLoan fetch a BillingCycle through loadDraft or loadLoan. Each calls refreshSnapshot on the
 * cycle only when one was found, and passes a null result straight through.
 */
package app.loan.db;

import app.bills.Bill;
import app.bills.BillingCycle;
import app.bills.Installment;
import app.bills.Interval;

import java.util.Calendar;
import java.util.List;

public abstract class LoanDaoBase {
    public BillingCycle getDraft() {
        BillingCycle draft = this.loadDraft();
        if (draft != null) {
            draft.refreshSnapshot();
        }
        return draft;
    }

    public abstract List<Interval> listLoanSummaries();

    public abstract List<Bill> listLoanInfos(Calendar calendar);

    protected abstract BillingCycle loadDraft();

    /**
     * A null return means no loan matched, and getLoan then skips the refresh.
     */
    protected abstract BillingCycle loadLoan(long id);

    public abstract List<Installment> listTotals(Calendar calendar);

    public abstract List<Installment> listTotalsByCurrency(Calendar calendar);

    public BillingCycle getLoan(long id) {
        BillingCycle billingCycle = this.loadLoan(id);
        if (billingCycle != null) {
            billingCycle.refreshSnapshot();
        }
        return billingCycle;
    }
}
