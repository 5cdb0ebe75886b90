/*
 * Connects a loan editing form to a LoanViewModel in both directions. Model changes arrive through
 * onFieldChange and become bits in mDirtyFlags. A later executeBindings pass takes a snapshot of
 * those bits and refreshes only the views whose masks match. View edits travel back through the
 * InverseBindingListener fields, which convert the text or switch state and call the model's
 * setters. Bit 0x800, set by invalidateAll, forces every view to refresh and is the only bit that
 * installs the text and checked-change listeners. setModel registers the model as observed field
 * 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.databinding.adapters.ErrorBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

public class LoanEditorBinding extends LoanEditBinding {

    /**
     * No included layouts, so mapBindings has nothing nested to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but receive no bound values. Their indices 12 to 18 follow the 0 to 11
     * used by bound views, so mapBindings fills a single 19-slot array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cl_schedule_editor_container, 12);
        sViewsWithIds.put(R.id.l_payday, 13);
        sViewsWithIds.put(R.id.l_first_payment_date, 14);
        sViewsWithIds.put(R.id.g_vert_center, 15);
        sViewsWithIds.put(R.id.pay_off_date, 16);
        sViewsWithIds.put(R.id.l_interest_accrual, 17);
        sViewsWithIds.put(R.id.b_make_schedule, 18);
    }

    /**
     * The root view at bindings[0]. It is kept here because the superclass constructor does not
     * take it.
     */
    private final NestedScrollView scrollView;
    /**
     * Created on the first pass that has a model and reused on later passes; withModel only swaps
     * the model it points at.
     */
    private ViewScheduleListener viewScheduleListener;
    private SaveLoanListener saveLoanListener;
    /**
     * The last values handed to bindCalendarToText or bindIntegerToText. Each is passed as the
     * previous argument on the next pass and is updated only at the end of executeBindings when
     * its bit was dirty.
     */
    @Nullable
    private Calendar previousFirstPaymentDate;
    @Nullable
    private Calendar previousPayOffDate;
    @Nullable
    private Integer previousPayday;
    @Nullable
    private Calendar previousStartDate;

    /**
     * Reverse direction for the payday field: it runs on text change once installed by the 0x800
     * pass, converts the text to an Integer and pushes it into the model. Edits made while no
     * model is set are dropped.
     */
    private InverseBindingListener paydayListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            Integer payday = LoanConverters.getIntegerFromBinding(paydayEdit);
            LoanViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setPayday(payday);
            }
        }
    };

    /**
     * Same pattern as payday, but the text is converted to a Calendar before setStartDate.
     */
    private InverseBindingListener startDateListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            Calendar startDate = LoanConverters.getCalendarFromBinding(startDateEdit);
            LoanViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setStartDate(startDate);
            }
        }
    };

    /**
     * Maps the displayed currency text back to a currency code before it reaches the model.
     */
    private InverseBindingListener currencyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String currency = TextViewBindingAdapter.getTextString(currencySpinner);
            LoanViewModel viewModel = model;
            if (viewModel != null) {
                LoanConverters.stringToCurrencyCode(currency);
                viewModel.setCurrency(
                        LoanConverters.stringToCurrencyCode(currency));
            }
        }
    };

    /**
     * Needs the root view's Context because stringToInterestAccrual takes one to turn display text
     * back into an accrual value.
     */
    private InverseBindingListener interestAccrualListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String accrual = TextViewBindingAdapter.getTextString(interestAccrualSpinner);
            LoanViewModel viewModel = model;
            if (viewModel != null) {
                LoanConverters.stringToInterestAccrual(getRoot().getContext(), accrual);
                viewModel.setInterestAccrual(
                        LoanConverters.stringToInterestAccrual(getRoot().getContext(), accrual));
            }
        }
    };

    /**
     * Reads the switch state directly; no converter is involved.
     */
    private InverseBindingListener onlyWorkingDaysListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean onlyWorkingDays = onlyWorkingDaysSwitch.isChecked();
            LoanViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setOnlyWorkingDays(onlyWorkingDays);
            }
        }
    };

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x800 before any
     * pass runs. Bits 0x1 to 0x400 stand for individual model changes, and 0x800 stands for a full
     * rebind.
     */
    private long mDirtyFlags = -1L;

    public LoanEditorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills 19 slots, placing the id-only views at the indices
        // listed in sViewsWithIds.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private LoanEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 means only the model is observed. Each cast must match the view
        // type the layout puts at that index; a mismatch throws ClassCastException here.
        super(bindingComponent, root, 1,
                (MaterialButton) bindings[10], (MaterialButton) bindings[18], (MaterialButton) bindings[11],
                (ConstraintLayout) bindings[12], (TextInputEditText) bindings[5], (TextInputEditText) bindings[6],
                (TextInputEditText) bindings[4], (TextInputEditText) bindings[2], (Guideline) bindings[15],
                (TextInputLayout) bindings[8], (TextInputLayout) bindings[14], (TextInputLayout) bindings[17],
                (TextInputLayout) bindings[13], (TextInputLayout) bindings[1], (TextInputLayout) bindings[16],
                (AutoCompleteTextView) bindings[9], (AutoCompleteTextView) bindings[7],
                (SwitchMaterial) bindings[3]);
        viewScheduleButton.setTag(null);
        saveButton.setTag(null);
        firstPaymentDateEdit.setTag(null);
        payOffDateEdit.setTag(null);
        paydayEdit.setTag(null);
        startDateEdit.setTag(null);
        currencyLayout.setTag(null);
        startDateLayout.setTag(null);
        scrollView = (NestedScrollView) bindings[0];
        scrollView.setTag(null);
        currencySpinner.setTag(null);
        interestAccrualSpinner.setTag(null);
        onlyWorkingDaysSwitch.setTag(null);
        // setRootTag attaches this binding to the root; invalidateAll then queues the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Turns a model property change into its dirty bit. The bit-to-view pairing follows the masks
     * in executeBindings: for example, 0x4 drives the start date (mask 0x805) and 0x400 drives
     * viewScheduleButton visibility (mask 0xc01). Field id 0 marks the whole model as changed.
     * A false return tells the caller that the id is not observed here.
     */
    private boolean markFieldDirty(LoanViewModel value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 83) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 82) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 58) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 29) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 62) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // An unknown id sets no bit, so no view refreshes for it.
        return false;
    }

    @Override
    public void setModel(@Nullable LoanViewModel model) {
        // Moves observation to the new model as local field 0 before storing it. This is why
        // onFieldChange routes local field 0 to markFieldDirty.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            // Bit 0x1 appears in every mask, so a new model refreshes all views. It does not
            // reinstall the edit listeners, which need 0x800.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 38 is the id setModel notifies.
        if (variableId == 38) {
            setModel((LoanViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Assigns rather than ORs: any pending bits are replaced by 0x800. Because 0x800 is in every
     * mask, nothing is lost.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only one local field exists, so any other id is ignored.
        switch (localFieldId) {
            case 0:
                return markFieldDirty((LoanViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the snapshot and clears it under the lock. A change that lands during the pass
        // sets fresh bits for a later pass instead of being wiped by this one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Calendar modelStartDate = null;
        Integer modelPayday = null;
        Calendar modelFirstPaymentDate = null;
        Integer modelStartDateError = null;
        boolean hasStartDateError = false;
        String currencyText = null;
        String interestAccrualText = null;
        int modelInterestAccrual = 0;
        boolean modelOnlyWorkingDays = false;
        Calendar modelPayOffDate = null;
        LoanViewModel model = this.model;

        View.OnClickListener modelSaveLoanListener = null;
        int currencyUsedVisibility = 0;
        String modelCurrency = null;
        ViewScheduleListener modelViewScheduleListener = null;
        int paymentsExistVisibility = 0;
        // 0xfff covers all twelve bits, so the model is read only when something is dirty.
        if ((dirtyFlags & 0xfffL) != 0) {

            // With a null model both listener locals stay null, and the buttons below lose their
            // click listeners.
            if (((dirtyFlags & 0x801L) != 0)) {
                if (model != null) {
                    // read model::saveLoan
                    saveLoanListener = (saveLoanListener == null) ? new SaveLoanListener() : saveLoanListener;

                    modelSaveLoanListener = saveLoanListener.withModel(model);
                    // read model::viewSchedule
                    viewScheduleListener = (viewScheduleListener == null) ? new ViewScheduleListener() : viewScheduleListener;

                    modelViewScheduleListener = viewScheduleListener.withModel(model);
                }
            }

            if (((dirtyFlags & 0x901L) != 0)) {

                if (model != null) {
                    // read model.isCurrencyUsed
                    currencyUsedVisibility = LoanConverters.booleanToVisibility(Boolean.valueOf((model.isCurrencyUsed()) ? true : false));
                } else {
                    currencyUsedVisibility = LoanConverters.booleanToVisibility(Boolean.valueOf(false));
                }
            }
            if (((dirtyFlags & 0x805L) != 0)) {
                if (model != null) {
                    // read model.startDate
                    modelStartDate = model.getStartDate();
                }
            }
            if (((dirtyFlags & 0x821L) != 0)) {
                if (model != null) {
                    // read model.firstPaymentDate
                    modelFirstPaymentDate = model.getFirstPaymentDate();
                }
            }

            if (((dirtyFlags & 0xc01L) != 0)) {

                if (model != null) {
                    // read model.isPaymentsExist
                    paymentsExistVisibility = LoanConverters.booleanToVisibility((model.isPaymentsExist()) ? true : false);
                } else {
                    paymentsExistVisibility = LoanConverters.booleanToVisibility(false);
                }
            }
            if (((dirtyFlags & 0xa01L) != 0)) {

                if (model != null) {
                    // read model.currency
                    modelCurrency = model.getCurrency();
                }
                // read LoanConverters.currencyCodeToString(model.currency)
                currencyText = LoanConverters.currencyCodeToString(modelCurrency);
            }
            if (((dirtyFlags & 0x841L) != 0)) {
                if (model != null) {
                    // read model.payOffDate
                    modelPayOffDate = model.getPayOffDate();
                }
            }
            // Example: field 83 sets 0x2, which matches mask 0x803. The error is read, and
            // hasStartDateError becomes true only when the model returns a non-null error.
            if (((dirtyFlags & 0x803L) != 0)) {
                if (model != null) {
                    // read model.startDateError
                    modelStartDateError = model.getStartDateError();
                }

                // read model.startDateError != null
                hasStartDateError = modelStartDateError != null;
            }
            if (((dirtyFlags & 0x811L) != 0)) {
                if (model != null) {
                    // read model.payday
                    modelPayday = model.getPayday();
                }
            }
            if (((dirtyFlags & 0x881L) != 0)) {

                if (model != null) {
                    // read model.interestAccrual
                    modelInterestAccrual = model.getInterestAccrual();
                }
                // read LoanConverters.interestAccrualToString(getRoot().getContext(), model.interestAccrual)
                interestAccrualText = LoanConverters.interestAccrualToString(getRoot().getContext(), modelInterestAccrual);
            }
            if (((dirtyFlags & 0x809L) != 0)) {
                if (model != null) {
                    // read model.onlyWorkingDays
                    modelOnlyWorkingDays = model.isOnlyWorkingDays();
                }
            }
        }
        // Applying values: each block repeats the mask used above when reading. Example: field 59
        // sets only 0x10, so only the 0x811 blocks run, rebinding paydayEdit and updating
        // previousPayday while every other view is left alone.
        if ((dirtyFlags & 0x801L) != 0) {

            this.viewScheduleButton.setOnClickListener(modelViewScheduleListener);
            this.saveButton.setOnClickListener(modelSaveLoanListener);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            this.viewScheduleButton.setVisibility(paymentsExistVisibility);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            LoanConverters.bindCalendarToText(this.firstPaymentDateEdit, previousFirstPaymentDate, modelFirstPaymentDate);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            LoanConverters.bindCalendarToText(this.payOffDateEdit, previousPayOffDate, modelPayOffDate);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            LoanConverters.bindIntegerToText(this.paydayEdit, previousPayday, modelPayday);
        }
        // Only a full invalidation installs the watchers and the switch listener, so a model swap
        // (0x1 alone) leaves the existing ones in place.
        if ((dirtyFlags & 0x800L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.paydayEdit, null, null, null, paydayListener);
            TextViewBindingAdapter.setTextWatcher(this.startDateEdit, null, null, null, startDateListener);
            TextViewBindingAdapter.setTextWatcher(this.currencySpinner, null, null, null, currencyListener);
            TextViewBindingAdapter.setTextWatcher(this.interestAccrualSpinner, null, null, null, interestAccrualListener);
            CompoundButtonBindingAdapter.setListeners(this.onlyWorkingDaysSwitch, null, onlyWorkingDaysListener);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            LoanConverters.bindCalendarToText(this.startDateEdit, previousStartDate, modelStartDate);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            this.currencyLayout.setVisibility(currencyUsedVisibility);
        }
        // The error value and the enabled flag come from the same read, so the layout's error
        // display follows whether the model's error is null.
        if ((dirtyFlags & 0x803L) != 0) {

            ErrorBindingAdapter.setError(this.startDateLayout, modelStartDateError);
            this.startDateLayout.setErrorEnabled(hasStartDateError);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            TextViewBindingAdapter.setText(this.currencySpinner, currencyText);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            TextViewBindingAdapter.setText(this.interestAccrualSpinner, interestAccrualText);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.onlyWorkingDaysSwitch, modelOnlyWorkingDays);
        }
        // The previous values are saved after all views are updated, so the bind calls in this
        // pass still received the older value.
        if ((dirtyFlags & 0x821L) != 0) {

            this.previousFirstPaymentDate = modelFirstPaymentDate;
        }
        if ((dirtyFlags & 0x841L) != 0) {

            this.previousPayOffDate = modelPayOffDate;
        }
        if ((dirtyFlags & 0x811L) != 0) {

            this.previousPayday = modelPayday;
        }
        if ((dirtyFlags & 0x805L) != 0) {

            this.previousStartDate = modelStartDate;
        }
    }

    // Listener Stub Implementations
    public static class ViewScheduleListener implements View.OnClickListener {
        private LoanViewModel value;

        /**
         * Returns null for a null model so the button gets no listener. The instance still keeps
         * the null until the next call.
         */
        public ViewScheduleListener withModel(LoanViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Calls the stored model. withModel only hands this listener out after storing a
            // non-null model.
            this.value.viewSchedule(view);
        }
    }

    public static class SaveLoanListener implements View.OnClickListener {
        private LoanViewModel value;

        /**
         * Same contract as ViewScheduleListener.withModel: null in, null out.
         */
        public SaveLoanListener withModel(LoanViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Delegates the click to the stored model's saveLoan, passing the clicked view.
            this.value.saveLoan(view);
        }
    }
}
