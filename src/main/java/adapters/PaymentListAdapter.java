/*
 * Feeds the loan's payments into a platform ArrayAdapter over the material_spinner_item layout.
 * The payments are read once, when the adapter is built, and every row then replaces the adapter's
 * default text with its own date-and-amounts line.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

/**
 * The loan's scheduled payments offered as dates in a choice dialog: each row shows the payment's
 * date and its amounts.
 */
public class PaymentListAdapter extends ArrayAdapter<PaymentViewModel> {

    public PaymentListAdapter(@NonNull Activity activity, @NonNull LoanViewModel loanViewModel) {
        // Before any payments are loaded, getValue() is null, so the adapter starts with an empty
        // list and the dialog shows no rows.
        super(activity, R.layout.material_spinner_item,
                loanViewModel.getPayments().getValue() == null
                        ? new ArrayList<>() : loanViewModel.getPayments().getValue());
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The superclass inflates or reuses the row, so the cast holds only while that layout's
        // root is a TextView.
        final TextView view = (TextView) super.getView(position, convertView, parent);
        final PaymentViewModel payment = getItem(position);
        // Two spaces separate the date from the amounts.
        view.setText(payment.getDate() + "  " + payment.getAmounts());
        return view;
    }
}
