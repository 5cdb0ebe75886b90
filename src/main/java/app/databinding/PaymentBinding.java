/*
 * Declares handles for one payment item (four text views and a divider view) plus a
 * PaymentViewModel slot that subclasses fill through setPaymentViewModel. The constructor forwards
 * the base arguments and stores each view in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

public abstract class PaymentBinding extends ViewDataBinding {
  public final TextView detailsText;

  public final TextView amountText;

  public final TextView dateText;

  public final TextView partsText;

  /**
   * divider is typed as a plain View, so only View methods are available on it without a cast.
   */
  public final View divider;

  protected PaymentViewModel mPaymentViewModel;

  protected PaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView detailsText, TextView amountText, TextView dateText, TextView partsText,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailsText = detailsText;
    this.amountText = amountText;
    this.dateText = dateText;
    this.partsText = partsText;
    this.divider = divider;
  }

  public abstract void setPaymentViewModel(PaymentViewModel paymentViewModel);
}
