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

/**
 * Base binding for the loan edit form. It exposes each button, input, layout, spinner and switch
 * as a public final field set once at construction. The binding logic lives in a subclass.
 */
public abstract class LoanEditBinding extends ViewDataBinding {
    public final MaterialButton clearButton;
    public final MaterialButton calculateButton;
    public final MaterialButton saveButton;
    public final ConstraintLayout formLayout;
    public final TextInputEditText amountEdit;
    public final TextInputEditText rateEdit;
    public final TextInputEditText termEdit;
    public final TextInputEditText startDateEdit;
    public final Guideline guideline;
    public final TextInputLayout amountLayout;
    public final TextInputLayout rateLayout;
    public final TextInputLayout termLayout;
    public final TextInputLayout startDateLayout;
    public final TextInputLayout paymentLayout;
    public final TextInputLayout feeLayout;
    public final AutoCompleteTextView currencySpinner;
    public final AutoCompleteTextView periodSpinner;
    public final SwitchMaterial prepaymentSwitch;

    /**
     * Every view is assigned by position. Several runs share a type: three buttons, four edits,
     * six input layouts and two spinners. A subclass that passes them in another order still
     * compiles and silently wires the wrong view.
     */
    protected LoanEditBinding(Object bindingComponent, View root, int localFieldCount,
        MaterialButton clearButton, MaterialButton calculateButton, MaterialButton saveButton,
        ConstraintLayout formLayout, TextInputEditText amountEdit, TextInputEditText rateEdit,
        TextInputEditText termEdit, TextInputEditText startDateEdit, Guideline guideline,
        TextInputLayout amountLayout, TextInputLayout rateLayout, TextInputLayout termLayout,
        TextInputLayout startDateLayout, TextInputLayout paymentLayout,
        TextInputLayout feeLayout, AutoCompleteTextView currencySpinner,
        AutoCompleteTextView periodSpinner, SwitchMaterial prepaymentSwitch) {
        // localFieldCount is the number of observable slots the subclass registers with
        // ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.calculateButton = calculateButton;
        this.saveButton = saveButton;
        this.formLayout = formLayout;
        this.amountEdit = amountEdit;
        this.rateEdit = rateEdit;
        this.termEdit = termEdit;
        this.startDateEdit = startDateEdit;
        this.guideline = guideline;
        this.amountLayout = amountLayout;
        this.rateLayout = rateLayout;
        this.termLayout = termLayout;
        this.startDateLayout = startDateLayout;
        this.paymentLayout = paymentLayout;
        this.feeLayout = feeLayout;
        this.currencySpinner = currencySpinner;
        this.periodSpinner = periodSpinner;
        this.prepaymentSwitch = prepaymentSwitch;
    }

    public abstract void setModel(LoanViewModel model);

    /**
     * Protected, so only subclasses and this package can read or replace it.
     */
    protected LoanViewModel model;
}
