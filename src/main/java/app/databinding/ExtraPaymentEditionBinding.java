package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.almeto.credit.calculator.lib.ARMultiAutoCompleteTextView;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ExtraPaymentViewModel;

/**
 * Exposes each view of the extra payment edit layout as a final field and holds the two view
 * models bound to it. A subclass supplies the setters and the binding logic.
 */
public abstract class ExtraPaymentEditionBinding extends ViewDataBinding {
  public final MaterialButton button;

  public final TextInputEditText amountEdit;

  public final TextInputEditText rateEdit;

  public final TextInputEditText termEdit;

  public final TextInputEditText feeEdit;

  public final Guideline guideline;

  public final View topSeparator;

  public final View bottomSeparator;

  public final TextInputLayout amountLayout;

  public final TextInputLayout rateLayout;

  public final TextInputLayout termLayout;

  public final TextInputLayout feeLayout;

  public final TextInputLayout paymentLayout;

  public final TextInputLayout dateLayout;

  public final TextInputLayout startDateLayout;

  public final TextInputLayout endDateLayout;

  public final AutoCompleteTextView paymentDropdown;

  public final AutoCompleteTextView currencyDropdown;

  /**
   * bankDropdown is the only dropdown typed as ARMultiAutoCompleteTextView, so code that treats
   * the dropdowns alike must allow for that type.
   */
  public final ARMultiAutoCompleteTextView bankDropdown;

  public final AutoCompleteTextView periodDropdown;

  public final ConstraintLayout rootLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView captionText;

  public final TextView hintText;

  public final TextView summaryText;

  public final TextView balanceText;

  public final TextView footerText;

  public final TextView errorText;

  public final TextView labelText;

  public final TextView infoText;

  public final TextView noteText;

  public final TextView actionText;

  /**
   * These are protected so the subclass can read them while binding. They are assigned through the
   * abstract setters below.
   */
  protected EditionViewModel mEditionViewModel;

  protected ExtraPaymentViewModel mExtraPaymentViewModel;

  /**
   * _localFieldCount tells the base class how many observed objects the subclass registers. Each
   * view argument is stored exactly as passed, so callers must pass the views in this parameter
   * order.
   */
  protected ExtraPaymentEditionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button, TextInputEditText amountEdit, TextInputEditText rateEdit,
      TextInputEditText termEdit, TextInputEditText feeEdit, Guideline guideline,
      View topSeparator, View bottomSeparator, TextInputLayout amountLayout,
      TextInputLayout rateLayout, TextInputLayout termLayout, TextInputLayout feeLayout,
      TextInputLayout paymentLayout, TextInputLayout dateLayout, TextInputLayout startDateLayout,
      TextInputLayout endDateLayout, AutoCompleteTextView paymentDropdown,
      AutoCompleteTextView currencyDropdown, ARMultiAutoCompleteTextView bankDropdown,
      AutoCompleteTextView periodDropdown, ConstraintLayout rootLayout, TextView titleText,
      TextView subtitleText, TextView captionText, TextView hintText, TextView summaryText,
      TextView balanceText, TextView footerText, TextView errorText, TextView labelText,
      TextView infoText, TextView noteText, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.amountEdit = amountEdit;
    this.rateEdit = rateEdit;
    this.termEdit = termEdit;
    this.feeEdit = feeEdit;
    this.guideline = guideline;
    this.topSeparator = topSeparator;
    this.bottomSeparator = bottomSeparator;
    this.amountLayout = amountLayout;
    this.rateLayout = rateLayout;
    this.termLayout = termLayout;
    this.feeLayout = feeLayout;
    this.paymentLayout = paymentLayout;
    this.dateLayout = dateLayout;
    this.startDateLayout = startDateLayout;
    this.endDateLayout = endDateLayout;
    this.paymentDropdown = paymentDropdown;
    this.currencyDropdown = currencyDropdown;
    this.bankDropdown = bankDropdown;
    this.periodDropdown = periodDropdown;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.hintText = hintText;
    this.summaryText = summaryText;
    this.balanceText = balanceText;
    this.footerText = footerText;
    this.errorText = errorText;
    this.labelText = labelText;
    this.infoText = infoText;
    this.noteText = noteText;
    this.actionText = actionText;
  }

  /**
   * The setters are abstract so an implementation can register the model for change tracking
   * before storing it and then ask for a rebind, as LoanInfoBindingImpl does.
   */
  public abstract void setEditionViewModel(EditionViewModel editionViewModel);

  public abstract void setExtraPaymentViewModel(
      ExtraPaymentViewModel extraPaymentViewModel);
}
