/*
 * Holds the views of the loan calculator screen as public final fields, together with the
 * LoanViewModel they are bound to. A subclass passes every view in through the protected
 * constructor. That constructor first hands the root view and the local field count to
 * ViewDataBinding, then stores each view. setViewModel is abstract, so the subclass decides how a
 * new model is registered and how rebinding is scheduled. Callers use the fields to reach views
 * directly and call setViewModel to attach or detach the model.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

/**
 * Every view field is final and marked non-null, so each view must be supplied at construction.
 * Only the bound model can change afterwards.
 */
public abstract class LoanCalculatorBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton calculateAmountButton;

  @NonNull
  public final MaterialButton viewScheduleButton;

  @NonNull
  public final MaterialButton calculateInterestRateButton;

  @NonNull
  public final MaterialButton calculateMonthlyPaymentButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton calculateTermButton;

  @NonNull
  public final ConstraintLayout calculatorContainer;

  @NonNull
  public final TextInputEditText downPaymentInput;

  @NonNull
  public final TextInputEditText interestAmountInput;

  @NonNull
  public final TextInputEditText interestRateInput;

  @NonNull
  public final TextInputEditText amountInput;

  @NonNull
  public final TextInputEditText loanNameInput;

  @NonNull
  public final TextInputEditText monthlyPaymentInput;

  @NonNull
  public final TextInputEditText termInput;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final TextInputLayout downPaymentLayout;

  @NonNull
  public final TextInputLayout interestAmountLayout;

  @NonNull
  public final TextInputLayout interestRateLayout;

  @NonNull
  public final TextInputLayout amountLayout;

  @NonNull
  public final TextInputLayout loanNameLayout;

  @NonNull
  public final TextInputLayout loanTypeLayout;

  @NonNull
  public final TextInputLayout monthlyPaymentLayout;

  @NonNull
  public final TextInputLayout termLayout;

  @NonNull
  public final AutoCompleteTextView loanTypeInput;

  @NonNull
  public final TextView calculateText;

  /**
   * The model currently bound, read by the subclass on every bind pass. It is null until
   * setViewModel is called with a model, and the subclass then binds default values.
   */
  protected LoanViewModel mViewModel;

  /**
   * Views are matched by position, so a subclass must pass them in exactly this order.
   * _localFieldCount is the number of observable objects the subclass may register with the base
   * class.
   */
  protected LoanCalculatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton calculateAmountButton, MaterialButton viewScheduleButton,
      MaterialButton calculateInterestRateButton, MaterialButton calculateMonthlyPaymentButton,
      MaterialButton saveButton, MaterialButton calculateTermButton,
      ConstraintLayout calculatorContainer, TextInputEditText downPaymentInput,
      TextInputEditText interestAmountInput, TextInputEditText interestRateInput,
      TextInputEditText amountInput, TextInputEditText loanNameInput,
      TextInputEditText monthlyPaymentInput, TextInputEditText termInput,
      Guideline centerGuideline, TextInputLayout downPaymentLayout,
      TextInputLayout interestAmountLayout, TextInputLayout interestRateLayout,
      TextInputLayout amountLayout, TextInputLayout loanNameLayout,
      TextInputLayout loanTypeLayout, TextInputLayout monthlyPaymentLayout,
      TextInputLayout termLayout, AutoCompleteTextView loanTypeInput, TextView calculateText) {
    // The base class must be set up before the fields, since it owns the root view and the
    // observer slots that the subclass later registers the model into.
    super(_bindingComponent, _root, _localFieldCount);
    this.calculateAmountButton = calculateAmountButton;
    this.viewScheduleButton = viewScheduleButton;
    this.calculateInterestRateButton = calculateInterestRateButton;
    this.calculateMonthlyPaymentButton = calculateMonthlyPaymentButton;
    this.saveButton = saveButton;
    this.calculateTermButton = calculateTermButton;
    this.calculatorContainer = calculatorContainer;
    this.downPaymentInput = downPaymentInput;
    this.interestAmountInput = interestAmountInput;
    this.interestRateInput = interestRateInput;
    this.amountInput = amountInput;
    this.loanNameInput = loanNameInput;
    this.monthlyPaymentInput = monthlyPaymentInput;
    this.termInput = termInput;
    this.centerGuideline = centerGuideline;
    this.downPaymentLayout = downPaymentLayout;
    this.interestAmountLayout = interestAmountLayout;
    this.interestRateLayout = interestRateLayout;
    this.amountLayout = amountLayout;
    this.loanNameLayout = loanNameLayout;
    this.loanTypeLayout = loanTypeLayout;
    this.monthlyPaymentLayout = monthlyPaymentLayout;
    this.termLayout = termLayout;
    this.loanTypeInput = loanTypeInput;
    this.calculateText = calculateText;
  }

  /**
   * Null is accepted. The implementation then binds default values and detaches the button click
   * listeners.
   */
  public abstract void setViewModel(@Nullable LoanViewModel viewModel);
}
