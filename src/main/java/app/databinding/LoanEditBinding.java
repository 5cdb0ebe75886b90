/*
 * Holds every view of the loan editing form and a slot for the LoanViewModel that drives it, while
 * leaving the binding logic itself to a subclass. The constructor receives views that have already
 * been found and keeps each one in a public final field. Callers reach the buttons, date edits,
 * dropdowns and the working-days switch directly, with no lookup. The fields never change after
 * construction. setModel is abstract, so how the model is observed and when the views refresh is
 * decided by the concrete class.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

public abstract class LoanEditBinding extends ViewDataBinding {
    public final MaterialButton viewScheduleButton;
    public final MaterialButton makeScheduleButton;
    public final MaterialButton saveButton;
    public final ConstraintLayout formLayout;
    public final TextInputEditText firstPaymentDateEdit;
    public final TextInputEditText payOffDateEdit;
    public final TextInputEditText paydayEdit;
    public final TextInputEditText startDateEdit;
    public final Guideline guideline;
    public final TextInputLayout currencyLayout;
    public final TextInputLayout firstPaymentDateLayout;
    public final TextInputLayout interestAccrualLayout;
    public final TextInputLayout paydayLayout;
    public final TextInputLayout startDateLayout;
    public final TextInputLayout payOffDateLayout;
    public final AutoCompleteTextView currencySpinner;
    public final AutoCompleteTextView interestAccrualSpinner;
    public final SwitchMaterial onlyWorkingDaysSwitch;

    /**
     * bindingComponent, root and localFieldCount go straight to ViewDataBinding; localFieldCount
     * is the number of observable slots a subclass may register. The remaining arguments are
     * stored in the field of the same name, so a caller that passes two same-typed views in the
     * wrong order silently swaps them.
     */
    protected LoanEditBinding(Object bindingComponent, View root, int localFieldCount,
        MaterialButton viewScheduleButton, MaterialButton makeScheduleButton, MaterialButton saveButton,
        ConstraintLayout formLayout, TextInputEditText firstPaymentDateEdit, TextInputEditText payOffDateEdit,
        TextInputEditText paydayEdit, TextInputEditText startDateEdit, Guideline guideline,
        TextInputLayout currencyLayout, TextInputLayout firstPaymentDateLayout, TextInputLayout interestAccrualLayout,
        TextInputLayout paydayLayout, TextInputLayout startDateLayout,
        TextInputLayout payOffDateLayout, AutoCompleteTextView currencySpinner,
        AutoCompleteTextView interestAccrualSpinner, SwitchMaterial onlyWorkingDaysSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.viewScheduleButton = viewScheduleButton;
        this.makeScheduleButton = makeScheduleButton;
        this.saveButton = saveButton;
        this.formLayout = formLayout;
        this.firstPaymentDateEdit = firstPaymentDateEdit;
        this.payOffDateEdit = payOffDateEdit;
        this.paydayEdit = paydayEdit;
        this.startDateEdit = startDateEdit;
        this.guideline = guideline;
        this.currencyLayout = currencyLayout;
        this.firstPaymentDateLayout = firstPaymentDateLayout;
        this.interestAccrualLayout = interestAccrualLayout;
        this.paydayLayout = paydayLayout;
        this.startDateLayout = startDateLayout;
        this.payOffDateLayout = payOffDateLayout;
        this.currencySpinner = currencySpinner;
        this.interestAccrualSpinner = interestAccrualSpinner;
        this.onlyWorkingDaysSwitch = onlyWorkingDaysSwitch;
    }

    /**
     * The summary binding's implementation shows one approach: it registers the model in
     * observable slot 0, stores it and requests a rebind.
     */
    public abstract void setModel(LoanViewModel model);

    /**
     * Holds the current model for the subclass to read during binding; it is null until setModel
     * stores one.
     */
    protected LoanViewModel model;
}
