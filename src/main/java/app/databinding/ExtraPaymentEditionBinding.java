/*
 * Holds typed references to the views of one editing layout: a save button, four text inputs, four
 * dropdowns, eight input layouts, three guideline views, an info panel and twelve text views. It
 * also declares two view model slots that a concrete binding fills. The constructor hands the
 * binding component, root view and local field count to ViewDataBinding, then stores each view it
 * is given in a final public field, so callers reach the views without lookups. The two setters
 * are abstract, so storing and observing the EditionViewModel and ExtraPaymentViewModel is left
 * entirely to subclasses.
 */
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

public abstract class ExtraPaymentEditionBinding extends ViewDataBinding {
  public final MaterialButton saveButton;

  public final TextInputEditText endDateEdit;

  public final TextInputEditText amountEdit;

  public final TextInputEditText paymentDateEdit;

  public final TextInputEditText repetitionCountEdit;

  /**
   * guideline is typed as Guideline, while the two top guideline fields below are plain View, so
   * only this one exposes Guideline methods without a cast.
   */
  public final Guideline guideline;

  public final View topHorizontalGuideline;

  public final View topVerticalGuideline;

  /**
   * The eight TextInputLayout fields are separate objects from the edit texts and dropdowns, so
   * anything set on a layout must go through these fields, not the inner inputs.
   */
  public final TextInputLayout endDateLayout;

  public final TextInputLayout loanChangeTypeLayout;

  public final TextInputLayout nextPaymentTypeLayout;

  public final TextInputLayout amountLayout;

  public final TextInputLayout paymentDateLayout;

  public final TextInputLayout repeatDaysLayout;

  public final TextInputLayout repeatModeLayout;

  public final TextInputLayout repetitionTermLayout;

  public final AutoCompleteTextView loanChangeTypeDropdown;

  public final AutoCompleteTextView nextPaymentTypeDropdown;

  /**
   * repeatDaysDropdown is the only dropdown typed as ARMultiAutoCompleteTextView, so code that
   * treats the dropdowns alike must allow for that type.
   */
  public final ARMultiAutoCompleteTextView repeatDaysDropdown;

  public final AutoCompleteTextView repeatModeDropdown;

  public final ConstraintLayout infoPanel;

  /**
   * The text views come in four groups of three (a diff text, a label and a value text) for
   * interest amount, next payment, remaining amount and repayment date; nextPaymentLabel does not
   * follow the naming of the rest of its group.
   */
  public final TextView interestAmountDiffText;

  public final TextView interestAmountLabel;

  public final TextView interestAmountText;

  public final TextView nextPaymentAmountDiffText;

  public final TextView nextPaymentLabel;

  public final TextView nextPaymentAmountText;

  public final TextView remainingAmountDiffText;

  public final TextView remainingAmountLabel;

  public final TextView remainingAmountText;

  public final TextView repaymentDateDiffText;

  public final TextView repaymentDateLabel;

  public final TextView repaymentDateText;

  /**
   * The two view model fields are protected and not final, and nothing in this class writes them,
   * so their values depend wholly on what a subclass's setters store.
   */
  protected EditionViewModel mEditionViewModel;

  protected ExtraPaymentViewModel mExtraPaymentViewModel;

  protected ExtraPaymentEditionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton saveButton, TextInputEditText endDateEdit, TextInputEditText amountEdit,
      TextInputEditText paymentDateEdit, TextInputEditText repetitionCountEdit, Guideline guideline,
      View topHorizontalGuideline, View topVerticalGuideline, TextInputLayout endDateLayout,
      TextInputLayout loanChangeTypeLayout, TextInputLayout nextPaymentTypeLayout, TextInputLayout amountLayout,
      TextInputLayout paymentDateLayout, TextInputLayout repeatDaysLayout, TextInputLayout repeatModeLayout,
      TextInputLayout repetitionTermLayout, AutoCompleteTextView loanChangeTypeDropdown,
      AutoCompleteTextView nextPaymentTypeDropdown, ARMultiAutoCompleteTextView repeatDaysDropdown,
      AutoCompleteTextView repeatModeDropdown, ConstraintLayout infoPanel, TextView interestAmountDiffText,
      TextView interestAmountLabel, TextView interestAmountText, TextView nextPaymentAmountDiffText, TextView nextPaymentLabel,
      TextView nextPaymentAmountText, TextView remainingAmountDiffText, TextView remainingAmountLabel, TextView remainingAmountText,
      TextView repaymentDateDiffText, TextView repaymentDateLabel, TextView repaymentDateText) {
    // _localFieldCount goes to the base class, which sizes its table of observable slots from it;
    // each parameter after it is stored in the field of the same name with no null check, so a
    // subclass passing null leaves that field null for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.endDateEdit = endDateEdit;
    this.amountEdit = amountEdit;
    this.paymentDateEdit = paymentDateEdit;
    this.repetitionCountEdit = repetitionCountEdit;
    this.guideline = guideline;
    this.topHorizontalGuideline = topHorizontalGuideline;
    this.topVerticalGuideline = topVerticalGuideline;
    this.endDateLayout = endDateLayout;
    this.loanChangeTypeLayout = loanChangeTypeLayout;
    this.nextPaymentTypeLayout = nextPaymentTypeLayout;
    this.amountLayout = amountLayout;
    this.paymentDateLayout = paymentDateLayout;
    this.repeatDaysLayout = repeatDaysLayout;
    this.repeatModeLayout = repeatModeLayout;
    this.repetitionTermLayout = repetitionTermLayout;
    this.loanChangeTypeDropdown = loanChangeTypeDropdown;
    this.nextPaymentTypeDropdown = nextPaymentTypeDropdown;
    this.repeatDaysDropdown = repeatDaysDropdown;
    this.repeatModeDropdown = repeatModeDropdown;
    this.infoPanel = infoPanel;
    this.interestAmountDiffText = interestAmountDiffText;
    this.interestAmountLabel = interestAmountLabel;
    this.interestAmountText = interestAmountText;
    this.nextPaymentAmountDiffText = nextPaymentAmountDiffText;
    this.nextPaymentLabel = nextPaymentLabel;
    this.nextPaymentAmountText = nextPaymentAmountText;
    this.remainingAmountDiffText = remainingAmountDiffText;
    this.remainingAmountLabel = remainingAmountLabel;
    this.remainingAmountText = remainingAmountText;
    this.repaymentDateDiffText = repaymentDateDiffText;
    this.repaymentDateLabel = repaymentDateLabel;
    this.repaymentDateText = repaymentDateText;
  }

  /**
   * Abstract; each subclass decides how a new EditionViewModel is stored, observed and turned into
   * a rebind.
   */
  public abstract void setEditionViewModel(EditionViewModel editionViewModel);

  /**
   * Abstract like the setter above; the two view models are set independently, so a subclass must
   * cope with either one still being null.
   */
  public abstract void setExtraPaymentViewModel(
      ExtraPaymentViewModel extraPaymentViewModel);
}
