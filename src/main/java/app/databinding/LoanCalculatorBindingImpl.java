/*
 * Binds a LoanViewModel to the loan calculator layout in both directions. Model changes arrive
 * through onFieldChange, which sets one bit per property in mDirtyFlags. requestRebind later runs
 * executeBindings, which takes and clears those flags under the lock, reads only the properties
 * whose bits are set and writes them into the views. User edits flow back through the
 * InverseBindingListener fields, which parse the view text and call the matching model setter.
 * Button clicks go through small listener objects that forward to model methods, and the
 * previous-value fields remember what was last written to each numeric input.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.databinding.adapters.ErrorBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

/**
 * An implementation of LoanCalculatorBinding that supports two-way data binding.
 */
public class LoanCalculatorBindingImpl extends LoanCalculatorBinding  {

    /**
     * There are no included sub-layouts, so mapBindings has nothing extra to inflate and
     * hasPendingBindings has no child bindings to ask.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the bindings array for views located by id rather than by binding
     * tag. Slots 19 to 25 hold views that executeBindings never writes to, such as the container,
     * the guideline, the static label and the unbound layouts.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cl_calc_container, 19);
        viewsWithIds.put(R.id.l_loan_name, 20);
        viewsWithIds.put(R.id.l_loan_type, 21);
        viewsWithIds.put(R.id.l_down_payment, 22);
        viewsWithIds.put(R.id.l_interest_amount, 23);
        viewsWithIds.put(R.id.tv_calculate, 24);
        viewsWithIds.put(R.id.g_center_line, 25);
    }
    // views
    @NonNull
    private final NestedScrollView scrollView;
    // listeners
    @Nullable
    private LoanCalculatorBindingImpl.SaveLoanListener saveLoanListener;
    /**
     * These start null and stay null until the first bind with a non-null model creates them. A
     * later bind with a different model points the same objects at the new model.
     */
    @Nullable
    private LoanCalculatorBindingImpl.CalculateTermListener calculateTermListener;
    @Nullable
    private LoanCalculatorBindingImpl.ViewScheduleListener viewScheduleListener;
    @Nullable
    private LoanCalculatorBindingImpl.CalculateInterestRateListener calculateInterestRateListener;
    @Nullable
    private LoanCalculatorBindingImpl.CalculateAmountListener calculateAmountListener;
    @Nullable
    private LoanCalculatorBindingImpl.CalculateMonthlyPaymentListener calculateMonthlyPaymentListener;

    // Previous value of Down payment
    @Nullable
    private BigDecimal downPaymentValue;
    // Previous value of Interest amount
    @Nullable
    private BigDecimal interestAmountValue;
    // Previous value of interest rate
    @Nullable
    private BigDecimal interestRateValue;
    // Previous value of loan amount
    @Nullable
    private BigDecimal amountValue;
    // Previous value of Monthly payment
    @Nullable
    private BigDecimal monthlyPaymentValue;
    // Previous value of loan term in months
    @Nullable
    private Integer termValue;
    /**
     * Runs when the down payment text changes. It parses the text with getBigDecimalFromBinding
     * and passes the result to setDownPayment. The model is read from mViewModel on each call, so
     * swapping models needs no listener change, and with no model bound the edit is simply
     * dropped.
     */
    private InverseBindingListener downPaymentInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.downPayment
            //         is viewModel.setDownPayment((java.math.BigDecimal) amount)
            BigDecimal amount = LoanConverters.getBigDecimalFromBinding(downPaymentInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setDownPayment(amount);
            }
        }
    };
    /**
     * The parsed text is converted with percentToValue before it reaches setInterestRate. This is
     * the reverse of the valueToPercent conversion that executeBindings applies when writing this
     * field, so the two converters must stay inverse to each other.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.interestRate
            //         is viewModel.setInterestRate((java.math.BigDecimal) LoanConverters.percentToValue(interestRate))
            BigDecimal _valuePercentToValueInterestRate = LoanConverters.getBigDecimalFromBinding(interestRateInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                LoanConverters.percentToValue(_valuePercentToValueInterestRate);
                viewModel.setInterestRate(LoanConverters.percentToValue(_valuePercentToValueInterestRate));
            }
        }
    };
    /**
     * Same flow as the down payment listener, for amountInput and setAmount. With no model bound
     * the edit is dropped.
     */
    private InverseBindingListener mboundView8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.amount
            //         is viewModel.setAmount((java.math.BigDecimal) amount)
            BigDecimal amount = LoanConverters.getBigDecimalFromBinding(amountInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAmount(amount);
            }
        }
    };
    /**
     * Name takes the plain text string with no parsing, so whatever the field holds reaches
     * setName unchanged.
     */
    private InverseBindingListener loanNameInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.name
            //         is viewModel.setName((String) _valueNameInputAndroidTextAttrChanged)
            String _valueNameInputAndroidTextAttrChanged = TextViewBindingAdapter.getTextString(loanNameInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setName(_valueNameInputAndroidTextAttrChanged);
            }
        }
    };
    /**
     * Same flow as the other numeric listeners, for monthlyPaymentInput and setMonthlyPayment.
     */
    private InverseBindingListener monthlyPaymentInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.monthlyPayment
            //         is viewModel.setMonthlyPayment((java.math.BigDecimal) amount)
            BigDecimal amount = LoanConverters.getBigDecimalFromBinding(monthlyPaymentInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setMonthlyPayment(amount);
            }
        }
    };
    /**
     * Term is parsed as an Integer through getIntegerFromBinding. This matches the Integer
     * termValue cache and the bindIntegerToText call used in the opposite direction.
     */
    private InverseBindingListener termInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.term
            //         is viewModel.setTerm((java.lang.Integer) term)
            Integer term = LoanConverters.getIntegerFromBinding(termInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setTerm(term);
            }
        }
    };
    /**
     * Turns the dropdown's display string back into the model's int type code with
     * stringToLoanType, using the root view's context. executeBindings does the reverse with
     * loanTypeToString, so both converters must agree on the strings.
     */
    private InverseBindingListener loanTypeInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.type
            //         is viewModel.setType(LoanConverters.stringToLoanType(context, _valueTypeInputAndroidTextAttrChanged))
            String _valueTypeInputAndroidTextAttrChanged = TextViewBindingAdapter.getTextString(loanTypeInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoanViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                LoanConverters.stringToLoanType(getRoot().getContext(), _valueTypeInputAndroidTextAttrChanged);
                viewModel.setType(LoanConverters.stringToLoanType(getRoot().getContext(), _valueTypeInputAndroidTextAttrChanged));
            }
        }
    };

    /**
     * mapBindings walks the inflated root and fills a 26-slot array: slots 0 to 18 come from
     * binding tags and slots 19 to 25 from viewsWithIds. It then delegates to the private
     * constructor.
     */
    public LoanCalculatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
    }
    /**
     * Slot positions tie each array entry to a base-class field; for example, bindings[14] becomes
     * calculateAmountButton and bindings[2] becomes loanTypeInput. The 1 is the local field count,
     * covering the single observed object, the view model in slot 0.
     */
    private LoanCalculatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (MaterialButton) bindings[14]
            , (MaterialButton) bindings[17]
            , (MaterialButton) bindings[16]
            , (MaterialButton) bindings[13]
            , (MaterialButton) bindings[18]
            , (MaterialButton) bindings[15]
            , (ConstraintLayout) bindings[19]
            , (TextInputEditText) bindings[9]
            , (TextInputEditText) bindings[12]
            , (TextInputEditText) bindings[4]
            , (TextInputEditText) bindings[8]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[11]
            , (TextInputEditText) bindings[6]
            , (Guideline) bindings[25]
            , (TextInputLayout) bindings[22]
            , (TextInputLayout) bindings[23]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[20]
            , (TextInputLayout) bindings[21]
            , (TextInputLayout) bindings[10]
            , (TextInputLayout) bindings[5]
            , (AutoCompleteTextView) bindings[2]
            , (TextView) bindings[24]
            );
        // Once a view has been mapped, the tag used to locate it is reset to null.
        this.calculateAmountButton.setTag(null);
        this.viewScheduleButton.setTag(null);
        this.calculateInterestRateButton.setTag(null);
        this.calculateMonthlyPaymentButton.setTag(null);
        this.saveButton.setTag(null);
        this.calculateTermButton.setTag(null);
        this.downPaymentInput.setTag(null);
        this.interestAmountInput.setTag(null);
        this.interestRateInput.setTag(null);
        this.amountInput.setTag(null);
        this.loanNameInput.setTag(null);
        this.monthlyPaymentInput.setTag(null);
        this.termInput.setTag(null);
        this.interestRateLayout.setTag(null);
        this.amountLayout.setTag(null);
        this.monthlyPaymentLayout.setTag(null);
        this.termLayout.setTag(null);
        // Slot 0 is the root scroll view. It is kept only here, since the base class has no field
        // for it.
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.loanTypeInput.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first full bind. Without it, the digit filters and text watchers would not be
        // installed.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4000 rather than ORing it in. That bit is part of every mask in
     * executeBindings, so the next pass rebinds everything. requestRebind is called outside the
     * lock.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a rebind is pending. With no included layouts, there is nothing else
        // to check.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the new model as observed object 0, replacing any earlier one, so its property
     * changes reach onFieldChange. Bit 0x1 is part of every mask in executeBindings except the
     * one-time watcher setup, so all model-dependent views are rewritten on the next pass.
     */
    @Override
    public void setViewModel(@Nullable LoanViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that its view model variable changed.
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 38 is the id setViewModel notifies.
        if (variableId == 38) {
            setViewModel((LoanViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((LoanViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a model property id into its dirty bit, and returning true asks the base class to
     * schedule a rebind. An unlisted id returns false and is ignored. For example, a change to
     * term (id 86) sets 0x40. Only the 0x4041 mask in executeBindings contains that bit, so only
     * termInput and the term cache are updated.
     */
    private boolean onChangeViewModel(LoanViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // name
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // type
        else if (fieldId == 92) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // interestRateError
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // interestRate
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // termError
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // term
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // amountError
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // amount
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // downPayment
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // monthlyPaymentError
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // monthlyPayment
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // interestAmount
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // paymentsExist
        else if (fieldId == 62) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots the flags and clears them under the lock. Changes arriving during this pass set
     * fresh bits and trigger another pass instead of being lost. Locals start as null, false or 0,
     * and views receive those values when the model is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoanViewModel viewModel = mViewModel;
        BigDecimal viewModelInterestAmount = null;
        LoanCalculatorBindingImpl.SaveLoanListener viewModelSaveLoan = null;
        LoanCalculatorBindingImpl.CalculateTermListener viewModelCalculateTerm = null;
        LoanCalculatorBindingImpl.ViewScheduleListener viewModelViewSchedule = null;
        LoanCalculatorBindingImpl.CalculateInterestRateListener viewModelCalculateInterestRate = null;
        LoanCalculatorBindingImpl.CalculateAmountListener viewModelCalculateAmount = null;
        LoanCalculatorBindingImpl.CalculateMonthlyPaymentListener viewModelCalculateMonthlyPayment = null;
        boolean viewModelMonthlyPaymentErrorNotNull = false;
        boolean viewModelAmountErrorNotNull = false;
        Integer viewModelInterestRateError = null;
        Integer viewModelTermError = null;
        boolean viewModelTermErrorNotNull = false;
        Integer viewModelMonthlyPaymentError = null;
        String loanLabelHintOfViewModelType = null;
        BigDecimal viewModelInterestRate = null;
        int booleanBooleanToIntegerViewVisibilityVisibleViewModelPaymentsExist = 0;
        boolean viewModelInterestRateErrorNotNull = false;
        Integer viewModelAmountError = null;
        String stringOfLoanViewModelType = null;
        BigDecimal viewModelAmount = null;
        String viewModelName = null;
        BigDecimal viewModelDownPayment = null;
        BigDecimal viewModelMonthlyPayment = null;
        Integer viewModelTerm = null;

        // 0x7fff covers flags 0 to 14. With none set, no model property needs to be read.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Each mask combines bit 0 (new model), bit 14 (full rebind) and the property's own
            // bit. Here 0x5001 adds 0x1000, interestAmount.
            if ((dirtyFlags & 0x5001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.interestAmount
                        viewModelInterestAmount = viewModel.getInterestAmount();
                    }
            }
            // Type drives two outputs: the monthly payment hint and the dropdown text. With no
            // model, type code 0 is converted instead.
            if ((dirtyFlags & 0x4005L) != 0) {
                    int viewModelType = 0;
                    if (viewModel != null) {
                        // read viewModel.type
                        viewModelType = viewModel.getType();
                    }

                    loanLabelHintOfViewModelType = LoanConverters.loanLabelToHint(getRoot().getContext(), viewModelType);
                    stringOfLoanViewModelType = LoanConverters.loanTypeToString(getRoot().getContext(), viewModelType);
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.amountError
                        viewModelAmountError = viewModel.getAmountError();
                    }
                    viewModelAmountErrorNotNull = viewModelAmountError != null;
            }
            // Listeners depend only on which model is bound, so they are refreshed on bits 0 and
            // 14 alone. With a null model, these locals stay null.
            if ((dirtyFlags & 0x4001L) != 0) {
                    if (viewModel != null) {
                        // click listeners are reused between bindings
                        if (saveLoanListener == null) {
                            saveLoanListener = new LoanCalculatorBindingImpl.SaveLoanListener();
                        }
                        // setValue returns null only for a null model. The model is non-null here,
                        // so the listener object itself comes back.
                        viewModelSaveLoan = saveLoanListener.setValue(viewModel);
                        if (calculateTermListener == null) {
                            calculateTermListener = new LoanCalculatorBindingImpl.CalculateTermListener();
                        }
                        viewModelCalculateTerm = calculateTermListener.setValue(viewModel);
                        if (viewScheduleListener == null) {
                            viewScheduleListener = new LoanCalculatorBindingImpl.ViewScheduleListener();
                        }
                        viewModelViewSchedule = viewScheduleListener.setValue(viewModel);
                        if (calculateInterestRateListener == null) {
                            calculateInterestRateListener = new LoanCalculatorBindingImpl.CalculateInterestRateListener();
                        }
                        viewModelCalculateInterestRate = calculateInterestRateListener.setValue(viewModel);
                        if (calculateAmountListener == null) {
                            calculateAmountListener = new LoanCalculatorBindingImpl.CalculateAmountListener();
                        }
                        viewModelCalculateAmount = calculateAmountListener.setValue(viewModel);
                        if (calculateMonthlyPaymentListener == null) {
                            calculateMonthlyPaymentListener = new LoanCalculatorBindingImpl.CalculateMonthlyPaymentListener();
                        }
                        viewModelCalculateMonthlyPayment = calculateMonthlyPaymentListener.setValue(viewModel);
                    }
            }
            if ((dirtyFlags & 0x4003L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelName = viewModel.getName();
                    }
            }
            // valueToPercent is called even with no model, and then receives null. The percent
            // form is what interestRateInput shows and what interestRateValue caches.
            if ((dirtyFlags & 0x4011L) != 0) {
                    // read LoanConverters.valueToPercent(viewModel.interestRate)
                    viewModelInterestRate = LoanConverters.valueToPercent(viewModel != null ? viewModel.getInterestRate() : null);
            }
            // The schedule button's visibility follows paymentsExist, which is treated as false
            // when no model is bound.
            if ((dirtyFlags & 0x6001L) != 0) {
                    // read LoanConverters.booleanToVisibility(viewModel.paymentsExist)
                    booleanBooleanToIntegerViewVisibilityVisibleViewModelPaymentsExist = LoanConverters.booleanToVisibility(viewModel != null ? viewModel.isPaymentsExist() : false);
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.amount
                        viewModelAmount = viewModel.getAmount();
                    }
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.term
                        viewModelTerm = viewModel.getTerm();
                    }
            }
            if ((dirtyFlags & 0x4201L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.downPayment
                        viewModelDownPayment = viewModel.getDownPayment();
                    }
            }
            // Each error property yields both a message id and a non-null flag. A null id later
            // switches off the layout's error display.
            if ((dirtyFlags & 0x4009L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.interestRateError
                        viewModelInterestRateError = viewModel.getInterestRateError();
                    }
                    viewModelInterestRateErrorNotNull = viewModelInterestRateError != null;
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.monthlyPayment
                        viewModelMonthlyPayment = viewModel.getMonthlyPayment();
                    }
            }
            if ((dirtyFlags & 0x4021L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.termError
                        viewModelTermError = viewModel.getTermError();
                    }
                    viewModelTermErrorNotNull = viewModelTermError != null;
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.monthlyPaymentError
                        viewModelMonthlyPaymentError = viewModel.getMonthlyPaymentError();
                    }
                    viewModelMonthlyPaymentErrorNotNull = viewModelMonthlyPaymentError != null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4001L) != 0) {
            // A null listener clears the click handler, so the buttons do nothing while no model
            // is bound.
            this.calculateAmountButton.setOnClickListener(viewModelCalculateAmount);
            this.viewScheduleButton.setOnClickListener(viewModelViewSchedule);
            this.calculateInterestRateButton.setOnClickListener(viewModelCalculateInterestRate);
            this.calculateMonthlyPaymentButton.setOnClickListener(viewModelCalculateMonthlyPayment);
            this.saveButton.setOnClickListener(viewModelSaveLoan);
            this.calculateTermButton.setOnClickListener(viewModelCalculateTerm);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.viewScheduleButton.setVisibility(booleanBooleanToIntegerViewVisibilityVisibleViewModelPaymentsExist);
        }
        // Runs on bit 14 alone: digit filters and text watchers do not depend on the model, so
        // they are installed on a full rebind only. interestAmountInput gets a digit filter but no
        // watcher, so its edits are never passed to the model.
        if ((dirtyFlags & 0x4000L) != 0) {
            TextViewBindingAdapter.setDigits(this.downPaymentInput, LoanConverters.getDigits());
            TextViewBindingAdapter.setTextWatcher(this.downPaymentInput, null, null, null, downPaymentInputandroidTextAttrChanged);
            TextViewBindingAdapter.setDigits(this.interestAmountInput, LoanConverters.getDigits());
            TextViewBindingAdapter.setDigits(this.interestRateInput, LoanConverters.getDigits());
            TextViewBindingAdapter.setTextWatcher(this.interestRateInput, null, null, null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setDigits(this.amountInput, LoanConverters.getDigits());
            TextViewBindingAdapter.setTextWatcher(this.amountInput, null, null, null, mboundView8androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.loanNameInput, null, null, null, loanNameInputandroidTextAttrChanged);
            TextViewBindingAdapter.setDigits(this.monthlyPaymentInput, LoanConverters.getDigits());
            TextViewBindingAdapter.setTextWatcher(this.monthlyPaymentInput, null, null, null, monthlyPaymentInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.termInput, null, null, null, termInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.loanTypeInput, null, null, null, loanTypeInputandroidTextAttrChanged);
        }
        // Each mask result is kept so that the cache update at the end runs under exactly the same
        // condition as the bind.
        long downPaymentFlags = dirtyFlags & 0x4201L;
        if (downPaymentFlags != 0) {
            // The cached old value is passed along with the new one. The cache still holds the
            // value from the previous pass, because caches are only updated after every view is
            // bound.
            LoanConverters.bindBigDecimalInText(this.downPaymentInput, this.downPaymentValue, viewModelDownPayment);
        }
        long interestAmountFlags = dirtyFlags & 0x5001L;
        if (interestAmountFlags != 0) {
            LoanConverters.bindBigDecimalInText(this.interestAmountInput, this.interestAmountValue, viewModelInterestAmount);
        }
        long interestRateFlags = dirtyFlags & 0x4011L;
        if (interestRateFlags != 0) {
            LoanConverters.bindBigDecimalInText(this.interestRateInput, this.interestRateValue, viewModelInterestRate);
        }
        long amountFlags = dirtyFlags & 0x4101L;
        if (amountFlags != 0) {
            LoanConverters.bindBigDecimalInText(this.amountInput, this.amountValue, viewModelAmount);
        }
        // Name is written with the plain text adapter, so no converter or cache is involved.
        if ((dirtyFlags & 0x4003L) != 0) {
            TextViewBindingAdapter.setText(this.loanNameInput, viewModelName);
        }
        long monthlyPaymentFlags = dirtyFlags & 0x4801L;
        if (monthlyPaymentFlags != 0) {
            LoanConverters.bindBigDecimalInText(this.monthlyPaymentInput, this.monthlyPaymentValue, viewModelMonthlyPayment);
        }
        long termFlags = dirtyFlags & 0x4041L;
        if (termFlags != 0) {
            LoanConverters.bindIntegerToText(this.termInput, this.termValue, viewModelTerm);
        }
        // setError receives the model's message id. Error display is then enabled only if that id
        // was non-null, so clearing the error in the model turns it off.
        if ((dirtyFlags & 0x4009L) != 0) {
            ErrorBindingAdapter.setError(this.interestRateLayout, viewModelInterestRateError);
            this.interestRateLayout.setErrorEnabled(viewModelInterestRateErrorNotNull);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            ErrorBindingAdapter.setError(this.amountLayout, viewModelAmountError);
            this.amountLayout.setErrorEnabled(viewModelAmountErrorNotNull);
        }
        // The monthly payment hint and the loan type text both depend only on type, so they share
        // one condition.
        if ((dirtyFlags & 0x4005L) != 0) {
            this.monthlyPaymentLayout.setHint(loanLabelHintOfViewModelType);
            TextViewBindingAdapter.setText(this.loanTypeInput, stringOfLoanViewModelType);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            ErrorBindingAdapter.setError(this.monthlyPaymentLayout, viewModelMonthlyPaymentError);
            this.monthlyPaymentLayout.setErrorEnabled(viewModelMonthlyPaymentErrorNotNull);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            ErrorBindingAdapter.setError(this.termLayout, viewModelTermError);
            this.termLayout.setErrorEnabled(viewModelTermErrorNotNull);
        }
        // Caches are updated last, so every bind call above saw the values from the previous pass.
        if (downPaymentFlags != 0) {
            this.downPaymentValue = viewModelDownPayment;
        }
        if (interestAmountFlags != 0) {
            this.interestAmountValue = viewModelInterestAmount;
        }
        if (interestRateFlags != 0) {
            this.interestRateValue = viewModelInterestRate;
        }
        if (amountFlags != 0) {
            this.amountValue = viewModelAmount;
        }
        if (monthlyPaymentFlags != 0) {
            this.monthlyPaymentValue = viewModelMonthlyPayment;
        }
        if (termFlags != 0) {
            this.termValue = viewModelTerm;
        }
    }
    // Listener Stub Implementations
    public static class CalculateTermListener implements android.view.View.OnClickListener{
        /**
         * The model that receives the click. setValue sets it on each bind that carries bit 0 or
         * 14.
         */
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to calculateTerm. The listener is attached to a button
            // only while value is non-null.
            this.value.calculateTerm(arg0); 
        }

        /**
         * Returns null for a null model, so executeBindings can pass the result straight to
         * setOnClickListener and clear the handler.
         */
        public CalculateTermListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern as CalculateTermListener, forwarding clicks to calculateAmount on the stored
     * model.
     */
    public static class CalculateAmountListener implements android.view.View.OnClickListener{
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.calculateAmount(arg0); 
        }

        public CalculateAmountListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding clicks to calculateMonthlyPayment.
     */
    public static class CalculateMonthlyPaymentListener implements android.view.View.OnClickListener{
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.calculateMonthlyPayment(arg0); 
        }

        public CalculateMonthlyPaymentListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding clicks to calculateInterestRate.
     */
    public static class CalculateInterestRateListener implements android.view.View.OnClickListener{
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.calculateInterestRate(arg0); 
        }

        public CalculateInterestRateListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding clicks to saveLoan.
     */
    public static class SaveLoanListener implements android.view.View.OnClickListener{
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.saveLoan(arg0); 
        }

        public SaveLoanListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding clicks to viewSchedule. This is the only button whose visibility is
     * also bound, through paymentsExist.
     */
    public static class ViewScheduleListener implements android.view.View.OnClickListener{
        private LoanViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.viewSchedule(arg0); 
        }

        public ViewScheduleListener setValue(LoanViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.name
        flag 2 (0x4L): viewModel.type
        flag 3 (0x8L): viewModel.interestRateError
        flag 4 (0x10L): viewModel.interestRate
        flag 5 (0x20L): viewModel.termError
        flag 6 (0x40L): viewModel.term
        flag 7 (0x80L): viewModel.amountError
        flag 8 (0x100L): viewModel.amount
        flag 9 (0x200L): viewModel.downPayment
        flag 10 (0x400L): viewModel.monthlyPaymentError
        flag 11 (0x800L): viewModel.monthlyPayment
        flag 12 (0x1000L): viewModel.interestAmount
        flag 13 (0x2000L): viewModel.paymentsExist
        flag 14 (0x4000L): null
    flag mapping end*/
}
