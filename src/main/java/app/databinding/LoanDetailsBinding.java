/*
 * Declares the view handles and the one view model slot for a loan details layout: four label text
 * views, four value text views and a center guideline. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding and stores each view in a final field.
 * setMyLoansViewModel is abstract; LoanDetailsBindingImpl implements it and fills the four value
 * texts from the view model.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public abstract class LoanDetailsBinding extends ViewDataBinding {
  public final Guideline centerGuide;

  public final TextView nextPaymentAmountLabel;

  public final TextView nextPaymentDateLabel;

  public final TextView remainingAmountLabel;

  public final TextView repaymentDateLabel;

  public final TextView nextPaymentAmountText;

  public final TextView nextPaymentDateText;

  public final TextView remainingAmountText;

  public final TextView repaymentDateText;

  /**
   * Written only by the subclass setter; LoanDetailsBindingImpl copies it into a local once per
   * executeBindings pass, so a swap mid-pass does not mix two models.
   */
  protected MyLoansViewModel mMyLoansViewModel;

  protected LoanDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline centerGuide, TextView nextPaymentAmountLabel, TextView nextPaymentDateLabel,
      TextView remainingAmountLabel, TextView repaymentDateLabel, TextView nextPaymentAmountText,
      TextView nextPaymentDateText, TextView remainingAmountText, TextView repaymentDateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerGuide = centerGuide;
    this.nextPaymentAmountLabel = nextPaymentAmountLabel;
    this.nextPaymentDateLabel = nextPaymentDateLabel;
    this.remainingAmountLabel = remainingAmountLabel;
    this.repaymentDateLabel = repaymentDateLabel;
    this.nextPaymentAmountText = nextPaymentAmountText;
    this.nextPaymentDateText = nextPaymentDateText;
    this.remainingAmountText = remainingAmountText;
    this.repaymentDateText = repaymentDateText;
  }

  public abstract void setMyLoansViewModel(MyLoansViewModel myLoansViewModel);
}
