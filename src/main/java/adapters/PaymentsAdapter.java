/*
 * Binds each payment view model of the shared items list to a fragment_payment row through data
 * binding and wires two gestures per row. A tap navigates to the extra payment screen with the
 * payment's id, using whichever of the two schedule destinations is current. A long tap deletes
 * through the loan view model, but only for payments that are unplanned or carry a change amount
 * or term, and only while the activity can host a dialog.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import app.databinding.PaymentBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.fragments.CalculatorScheduleDirections;
import ru.almeto.credit.calculator.lib.fragments.PaymentsFragmentDirections;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

/**
 * Rows of the payment schedule. A tap opens the extra payment screen for that payment; a long tap
 * on an extra payment (an unplanned one, or a planned one that an extra payment changed) offers to
 * delete it, which rebuilds the schedule.
 */
public class PaymentsAdapter extends ItemsAdapter<PaymentsAdapter.ViewHolder, PaymentViewModel> {
    /**
     * Used only to delete a payment once the dialog is confirmed.
     */
    private final LoanViewModel loanViewModel;
    /**
     * Hosts the confirmation dialog; when it is null or finishing, a long tap does nothing.
     */
    private final Activity activity;

    public PaymentsAdapter(@NonNull List<PaymentViewModel> payments, LoanViewModel loanViewModel, Activity activity) {
        super(payments);
        this.loanViewModel = loanViewModel;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        PaymentBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.fragment_payment, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PaymentViewModel payment = items.get(position);
        holder.binding.setPaymentViewModel(payment);
        // Applies the new payment at once, so a recycled row never shows the previous payment's
        // values for a frame.
        holder.binding.executePendingBindings();
        // Listeners are reset on every bind because holders are recycled; each lambda captures the
        // payment bound this time.
        holder.itemView.setOnClickListener(v -> openPayment(v, payment));
        holder.itemView.setOnLongClickListener(v -> confirmDelete(payment));
    }

    private void openPayment(View view, PaymentViewModel payment) {
        NavController navController = Navigation.findNavController(view);
        // With no current destination there is nothing to navigate from, so the tap is ignored.
        NavDestination destination = navController.getCurrentDestination();
        if (destination == null)
            return;

        // The same adapter serves the loan's payments screen and the calculator's schedule; each
        // needs its own directions class. Any other destination ignores the tap.
        if (destination.getId() == R.id.nav_loan_payments)
            navController.navigate(PaymentsFragmentDirections.toEarlyRepayment().setPaymentId(payment.getId()));
        else if (destination.getId() == R.id.nav_loan_calculator_payments)
            navController.navigate(CalculatorScheduleDirections.toEarlyRepaymentCalc().setPaymentId(payment.getId()));
    }

    private boolean confirmDelete(PaymentViewModel payment) {
        // A planned payment carries an extra payment when one was merged into it on its date
        // (the new payment or the new term is kept on it).
        boolean hasExtra = payment.getPayment().getChangeAmount() != null || payment.getPayment().getChangeTerm() != null;
        // Returning false leaves the long tap unconsumed. For example, a planned payment with
        // neither a change amount nor a change term gets no dialog, while any unplanned payment
        // does.
        if ((payment.isPlanned() && !hasExtra) || activity == null || activity.isFinishing())
            return false;

        // Only the positive button acts: it deletes the underlying payment. The negative button
        // has no listener, so it just closes the dialog.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.delete_extra_payment)
                .setMessage(R.string.delete_extra_payment_question)
                .setPositiveButton(android.R.string.yes, (d, w) -> loanViewModel.deletePayment(activity, payment.getPayment()))
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
        // Consumes the long tap once the dialog is shown.
        return true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so each bind can set the view model without looking views up again.
         */
        final PaymentBinding binding;

        ViewHolder(PaymentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
