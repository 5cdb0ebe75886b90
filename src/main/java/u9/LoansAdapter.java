/*
 * Binds each row's LoanInfoViewModel together with the screen-wide MyLoansViewModel, whose delete
 * mode decides what a tap or long tap does; outside delete mode a tap navigates with the loan's
 * id.
 */
package u9;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.databinding.LoanInfoBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

/**
 * Rows of My loans. A tap opens the loan's payments (a loan without payments goes on to its
 * editor); in delete mode a tap checks or unchecks the loan instead. A long tap starts delete mode
 * with that loan checked.
 */
public class LoansAdapter extends RecyclerView.Adapter<LoansAdapter.ViewHolder> {
    /**
     * Used as given, not copied; it may be null, which getItemCount treats as an empty list.
     */
    private final List<LoanInfoViewModel> loans;
    private final MyLoansViewModel myLoansViewModel;
    private final LoanCalculatorActivity activity;

    public LoansAdapter(List<LoanInfoViewModel> loans, MyLoansViewModel myLoansViewModel, LoanCalculatorActivity activity) {
        this.loans = loans;
        this.myLoansViewModel = myLoansViewModel;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        LoanInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.fragment_myloan, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LoanInfoViewModel loan = loans.get(position);
        holder.binding.setLoanInfoViewModel(loan);
        holder.binding.setMyLoansViewModel(myLoansViewModel);
        // Applies the new models at once, so a recycled row never shows the previous loan's values
        // for a frame.
        holder.binding.executePendingBindings();
        // Listeners are set again on every bind so they capture the loan now at this position, not
        // the one the recycled row showed before.
        holder.itemView.setOnClickListener(v -> onLoanClick(v, loan));
        holder.itemView.setOnLongClickListener(v -> onLoanLongClick(loan));
    }

    private void onLoanClick(View view, LoanInfoViewModel loan) {
        if (myLoansViewModel.isDeleteMode()) {
            loan.setChecked(!loan.isChecked());
            return;
        }
        // No navigation happens while the host activity is missing or closing.
        if (activity == null || activity.isFinishing())
            return;

        Bundle args = new Bundle();
        args.putLong("LoanId", loan.getId());
        Navigation.findNavController(view).navigate(R.id.nav_loan_payments, args);
    }

    private boolean onLoanLongClick(LoanInfoViewModel loan) {
        // Returning false leaves the long press unhandled, so Android then delivers the ordinary
        // click, and the row's check is toggled as a tap would toggle it.
        if (myLoansViewModel.isDeleteMode())
            return false;
        myLoansViewModel.setDeleteMode(true);
        loan.setChecked(true);
        // Consuming the long press stops the trailing click, which would otherwise toggle the loan
        // just checked back off.
        return true;
    }

    @Override
    public int getItemCount() {
        return loans == null ? 0 : loans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final LoanInfoBinding binding;

        ViewHolder(LoanInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
