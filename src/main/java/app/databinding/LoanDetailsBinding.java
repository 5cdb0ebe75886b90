package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

/**
 * Holds the loan summary views and the MyLoansViewModel whose debt, dates and next payment amount
 * they show.
 */
public abstract class LoanDetailsBinding extends ViewDataBinding {
  public final Guideline centerGuide;

  public final TextView remainingAmountText;

  public final TextView repaymentDateText;

  public final TextView nextPaymentAmountText;

  public final TextView nextPaymentDateText;

  public final TextView debtText;

  public final TextView interestText;

  public final TextView paymentCountText;

  public final TextView statusText;

  /**
   * Assigned through setMyLoansViewModel and may be null until that setter runs.
   */
  protected MyLoansViewModel mMyLoansViewModel;

  /**
   * Each view is stored under the parameter name it arrives in, so the order decides which view
   * each field refers to.
   */
  protected LoanDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline centerGuide, TextView remainingAmountText, TextView repaymentDateText,
      TextView nextPaymentAmountText, TextView nextPaymentDateText, TextView debtText,
      TextView interestText, TextView paymentCountText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerGuide = centerGuide;
    this.remainingAmountText = remainingAmountText;
    this.repaymentDateText = repaymentDateText;
    this.nextPaymentAmountText = nextPaymentAmountText;
    this.nextPaymentDateText = nextPaymentDateText;
    this.debtText = debtText;
    this.interestText = interestText;
    this.paymentCountText = paymentCountText;
    this.statusText = statusText;
  }

  public abstract void setMyLoansViewModel(MyLoansViewModel myLoansViewModel);
}
