package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

/**
 * Holds the views of one payment row and the PaymentViewModel bound to it. A subclass supplies the
 * setter and the binding logic.
 */
public abstract class PaymentBinding extends ViewDataBinding {
  public final TextView dateText;

  public final TextView amountText;

  public final TextView principalText;

  public final TextView interestText;

  public final View divider;

  protected PaymentViewModel mPaymentViewModel;

  protected PaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateText, TextView amountText, TextView principalText, TextView interestText,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
    this.amountText = amountText;
    this.principalText = principalText;
    this.interestText = interestText;
    this.divider = divider;
  }

  public abstract void setPaymentViewModel(PaymentViewModel paymentViewModel);
}
