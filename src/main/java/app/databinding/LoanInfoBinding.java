/*
 * Declares handles for one loan row: a check box, a linear layout and three text views, plus slots
 * for a LoanInfoViewModel and a MyLoansViewModel. The constructor passes the base arguments on and
 * stores each view in a final field. Both setters are abstract and are implemented by
 * LoanInfoBindingImpl.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public abstract class LoanInfoBinding extends ViewDataBinding {
  public final MaterialCheckBox checkBox;

  public final LinearLayout loanInfoLayout;

  public final TextView remainingText;

  public final TextView nameText;

  public final TextView nextPaymentText;

  /**
   * LoanInfoBindingImpl reads both fields on each pass: this one for the texts and the check
   * state, the other for the check box's visibility.
   */
  protected LoanInfoViewModel mLoanInfoViewModel;

  protected MyLoansViewModel mMyLoansViewModel;

  protected LoanInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCheckBox checkBox, LinearLayout loanInfoLayout, TextView remainingText,
      TextView nameText, TextView nextPaymentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.loanInfoLayout = loanInfoLayout;
    this.remainingText = remainingText;
    this.nameText = nameText;
    this.nextPaymentText = nextPaymentText;
  }

  public abstract void setLoanInfoViewModel(LoanInfoViewModel loanInfoViewModel);

  public abstract void setMyLoansViewModel(MyLoansViewModel myLoansViewModel);
}
