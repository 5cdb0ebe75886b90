/*
 * Binds the extra-payment screen's views to two observable view models and carries user edits back
 * to one of them. Setters and property callbacks only OR bits into mDirtyFlags under the object
 * lock. executeBindings later takes and clears those bits, reads each needed view-model value
 * once, and derives texts, colors, visibility and enabled states. It writes to a view only when
 * that view's mask overlaps the taken bits. Inverse listeners, attached on the all-dirty pass,
 * parse edited text back into ExtraPaymentViewModel setters. The bound fields remember the last
 * value pushed to each two-way edit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.util.Calendar;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.databinding.adapters.ErrorBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.ARMultiAutoCompleteTextView;
import ru.almeto.credit.calculator.lib.FullEditionBannerView;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ExtraPayConverters;
import ru.almeto.credit.calculator.lib.viewmodels.ExtraPaymentViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;

/**
 * Keeps the two view-model references in the base-class fields mExtraPaymentViewModel and
 * mEditionViewModel. Each setter registers its model in its own observation slot, so later
 * property changes arrive through onFieldChange rather than through the setters.
 */
public class ExtraPaymentBindingImpl extends ExtraPaymentEditionBinding  {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no nested
     * bindings to build.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slot in the bindings array.
     * The static block fills it once, and every constructor call shares it.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * These views are held only here, not in the base type. The constructor casts each one from a
     * fixed slot of the bindings array, so the slot numbers must match the layout order that
     * mapBindings produces.
     */
    private final NestedScrollView scrollView;
    private final ProgressBar progressInterest;
    private final ProgressBar progressRemaining;
    private final FullEditionBannerView fullEditionBanner;
    private final ProgressBar progressNextPayment;
    private final ProgressBar progressRepayment;
    /**
     * Last repeat duration pushed to repetitionCountEdit. The next pass hands it to
     * bindIntegerToText as the previous value, and it is updated only at the very end of
     * executeBindings.
     */
    private Integer boundRepeatDuration;
    /**
     * Last payment date pushed to paymentDateEdit. It is passed to bindCalendarToText as the
     * previous value on the next pass.
     */
    private Calendar boundDate;
    /**
     * Last amount pushed to amountEdit. It is passed to bindBigDecimalInText as the previous value
     * on the next pass.
     */
    private BigDecimal boundAmount;
    /**
     * Last end date pushed to endDateEdit. It is kept apart from boundDate, so the two calendar
     * edits never share an old value.
     */
    private Calendar boundEndDate;
    /**
     * Created on the first pass that has a non-null extra-payment model, then reused. Later passes
     * only retarget it through bindViewModel.
     */
    private PaymentClickListener savePaymentClickListener;
    /**
     * Each inverse listener reads one view and writes one view-model property. The view it reads
     * must be the one that shows that property: endDateEdit is filled from getEndDate. If no view
     * model is bound, the edit is dropped.
     */
    private InverseBindingListener endDateListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Whatever getCalendarFromBinding makes of the edit's current text is passed unchanged
            // to setEndDate.
            Calendar endDate = LoanConverters.getCalendarFromBinding(endDateEdit);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;

            if (viewModelValue != null) {

                viewModelValue.setEndDate(endDate);
            }
        }
    };
    /**
     * amountEdit carries the amount; it is filled from getAmount in executeBindings.
     */
    private InverseBindingListener amountListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // amountEdit accepts only the characters from LoanConverters.getDigits, set on the
            // all-dirty pass, before its text reaches getBigDecimalFromBinding.
            BigDecimal amount = LoanConverters.getBigDecimalFromBinding(amountEdit);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;

            if (viewModelValue != null) {

                viewModelValue.setAmount(amount);
            }
        }
    };
    /**
     * paymentDateEdit carries the payment date.
     */
    private InverseBindingListener dateListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            Calendar date = LoanConverters.getCalendarFromBinding(paymentDateEdit);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;

            if (viewModelValue != null) {

                viewModelValue.setDate(date);
            }
        }
    };
    /**
     * repetitionCountEdit carries the repeat duration as an Integer.
     */
    private InverseBindingListener repeatDurationListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The parsed Integer goes straight to setRepeatDuration. Any error for it comes back
            // through getRepetitionDurationError and is shown on repetitionTermLayout.
            Integer repeatDuration = LoanConverters.getIntegerFromBinding(repetitionCountEdit);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;

            if (viewModelValue != null) {

                viewModelValue.setRepeatDuration(repeatDuration);
            }
        }
    };
    /**
     * loanChangeTypeDropdown carries the loan change type. Its text is mapped back with the root
     * view's context, the same context loanChangeTypeToString uses to turn the type into text.
     * With no view model bound, the edit is dropped.
     */
    private InverseBindingListener loanChangeTypeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String loanChangeTypeString = TextViewBindingAdapter.getTextString(loanChangeTypeDropdown);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;
            if (viewModelValue != null) {
                ExtraPayConverters.stringToLoanChangeType(getRoot().getContext(), loanChangeTypeString);
                viewModelValue.setLoanChangeType(ExtraPayConverters.stringToLoanChangeType(getRoot().getContext(), loanChangeTypeString));
            }
        }
    };
    /**
     * nextPaymentTypeDropdown carries the next payment type.
     */
    private InverseBindingListener nextPaymentTypeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The dropdown text is mapped back with the root context, mirroring
            // nextPaymentTypeToString in executeBindings.
            String nextPaymentTypeString = TextViewBindingAdapter.getTextString(nextPaymentTypeDropdown);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;
            if (viewModelValue != null) {
                ExtraPayConverters.stringToNextPaymentType(getRoot().getContext(), nextPaymentTypeString);
                viewModelValue.setNextPaymentType(ExtraPayConverters.stringToNextPaymentType(getRoot().getContext(), nextPaymentTypeString));
            }
        }
    };
    /**
     * repeatDaysDropdown carries the repeat days. Unlike the other dropdowns, its text is converted
     * without a context.
     */
    private InverseBindingListener repeatDaysListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The text is mapped back by stringToRepeatDays, the counterpart of
            // repeatDaysToString.
            String repeatDaysString = TextViewBindingAdapter.getTextString(repeatDaysDropdown);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;
            if (viewModelValue != null) {
                ExtraPayConverters.stringToRepeatDays(repeatDaysString);
                viewModelValue.setRepeatDays(ExtraPayConverters.stringToRepeatDays(repeatDaysString));
            }
        }
    };
    /**
     * repeatModeDropdown carries the repeat mode. Its text is mapped back with the root context,
     * mirroring repeatModeToString. An edit made while no view model is bound is dropped.
     */
    private InverseBindingListener repeatModeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String repeatModeString = TextViewBindingAdapter.getTextString(repeatModeDropdown);
            ExtraPaymentViewModel viewModelValue = mExtraPaymentViewModel;
            if (viewModelValue != null) {
                ExtraPayConverters.stringToRepeatMode(getRoot().getContext(), repeatModeString);
                viewModelValue.setRepeatMode(ExtraPayConverters.stringToRepeatMode(getRoot().getContext(), repeatModeString));
            }
        }
    };
    /**
     * All bits are set until the constructor calls invalidateAll, which narrows the value to the
     * all-dirty bit.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 29 to 38 follow slots 0 to 28, which hold the bound views. The constructor casts
        // these same slots; for example, slot 29 becomes the info panel ConstraintLayout and slot
        // 36 the Guideline.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tl_info_panel, 29);
        sViewsWithIds.put(R.id.g_top_vertical, 30);
        sViewsWithIds.put(R.id.tv_next_payment_after_label, 31);
        sViewsWithIds.put(R.id.tv_repayment_date_label, 32);
        sViewsWithIds.put(R.id.g_top_horizontal, 33);
        sViewsWithIds.put(R.id.tv_remaining_amount_label, 34);
        sViewsWithIds.put(R.id.tv_interest_amount_label, 35);
        sViewsWithIds.put(R.id.g_e_center, 36);
        sViewsWithIds.put(R.id.l_PaymentDate, 37);
        sViewsWithIds.put(R.id.l_LoanChangeType, 38);
    }

    public ExtraPaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree into an array of 39 slots. Bound views land in
        // their tagged slot, and views listed in sViewsWithIds land in their mapped slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    private ExtraPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching registration slots 0 and 1 used
        // by the two setters. The casts must follow the base constructor's parameter order;
        // swapping two arguments would hand a view to the wrong field.
        super(bindingComponent, root, 2
                , (MaterialButton) bindings[28]
                , (TextInputEditText) bindings[26]
                , (TextInputEditText) bindings[15]
                , (TextInputEditText) bindings[13]
                , (TextInputEditText) bindings[24]
                , (Guideline) bindings[36]
                , (View) bindings[33]
                , (View) bindings[30]
                , (TextInputLayout) bindings[25]
                , (TextInputLayout) bindings[38]
                , (TextInputLayout) bindings[17]
                , (TextInputLayout) bindings[14]
                , (TextInputLayout) bindings[37]
                , (TextInputLayout) bindings[21]
                , (TextInputLayout) bindings[19]
                , (TextInputLayout) bindings[23]
                , (AutoCompleteTextView) bindings[16]
                , (AutoCompleteTextView) bindings[18]
                , (ARMultiAutoCompleteTextView) bindings[22]
                , (AutoCompleteTextView) bindings[20]
                , (ConstraintLayout) bindings[29]
                , (TextView) bindings[12]
                , (TextView) bindings[35]
                , (TextView) bindings[11]
                , (TextView) bindings[3]
                , (TextView) bindings[31]
                , (TextView) bindings[2]
                , (TextView) bindings[9]
                , (TextView) bindings[34]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[32]
                , (TextView) bindings[5]);
        // Clearing the tags removes the slot markers mapBindings relied on, leaving each view's
        // tag free. Every bound view is cleared this way, including the private ones assigned
        // below.
        this.saveButton.setTag(null);
        this.endDateEdit.setTag(null);
        this.amountEdit.setTag(null);
        this.paymentDateEdit.setTag(null);
        this.repetitionCountEdit.setTag(null);
        this.endDateLayout.setTag(null);
        this.nextPaymentTypeLayout.setTag(null);
        this.amountLayout.setTag(null);
        this.repeatDaysLayout.setTag(null);
        this.repeatModeLayout.setTag(null);
        this.repetitionTermLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.progressInterest = (ProgressBar) bindings[1];
        this.progressInterest.setTag(null);
        this.progressRemaining = (ProgressBar) bindings[10];
        this.progressRemaining.setTag(null);
        this.fullEditionBanner = (FullEditionBannerView) bindings[27];
        this.fullEditionBanner.setTag(null);
        this.progressNextPayment = (ProgressBar) bindings[4];
        this.progressNextPayment.setTag(null);
        this.progressRepayment = (ProgressBar) bindings[7];
        this.progressRepayment.setTag(null);
        this.loanChangeTypeDropdown.setTag(null);
        this.nextPaymentTypeDropdown.setTag(null);
        this.repeatDaysDropdown.setTag(null);
        this.repeatModeDropdown.setTag(null);
        this.interestAmountDiffText.setTag(null);
        this.interestAmountText.setTag(null);
        this.nextPaymentAmountDiffText.setTag(null);
        this.nextPaymentAmountText.setTag(null);
        this.remainingAmountDiffText.setTag(null);
        this.remainingAmountText.setTag(null);
        this.repaymentDateDiffText.setTag(null);
        this.repaymentDateText.setTag(null);
        // Ties this binding to the root view so the binding can later be found again from that
        // view.
        setRootTag(root);
        // Sets only the all-dirty bit and schedules the first executeBindings. That first pass is
        // also where the text watchers get attached.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that setters and callbacks use. Because the field
        // starts at -1L, it already reports pending before invalidateAll runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the flags rather than ORing them. Every mask that tests stored bits also includes
     * 0x400000000L, so this single bit reruns all of those blocks, including the watcher setup
     * guarded by that bit alone.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x400000000L;
        }
        requestRebind();
    }

    @Override
    public void setEditionViewModel(EditionViewModel editionViewModel) {
        // Moves slot 1's observation to the new model, so its property changes arrive at
        // onFieldChange with localFieldId 1. Bit 0x2 then reruns the edition blocks. Id 23 is the
        // id that setVariable maps back to this setter.
        updateRegistration(1, editionViewModel);
        this.mEditionViewModel = editionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setExtraPaymentViewModel(ExtraPaymentViewModel extraPaymentViewModel) {
        // Moves slot 0's observation to the new model. Bit 0x1 appears in every extra-payment
        // mask, so replacing the model refreshes all of its views. Id 60 is the id setVariable
        // maps back here.
        updateRegistration(0, extraPaymentViewModel);
        this.mExtraPaymentViewModel = extraPaymentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    /**
     * An object of the wrong type for a known id fails its cast with ClassCastException. An
     * unknown id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the two setters notify.
        if (variableId == 23) {
            setEditionViewModel((EditionViewModel) variable);
        } else if (variableId == 60) {
            setExtraPaymentViewModel((ExtraPaymentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the registration slot given to updateRegistration: slot 0 is the extra-payment
     * model and slot 1 the edition model. The result tells whether a dirty bit was set. A true
     * result lets the binding schedule a rebind, while unknown slots or ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onExtraPaymentChanged((ExtraPaymentViewModel) object, fieldId);
            case 1 :
                return onEditionChanged((EditionViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each observed property id of the extra-payment model to one bit, from 0x1 up to
     * 0x40000000L. fieldId 0 sets the same bit as replacing the model. The ids and bits must stay
     * in step with the masks in executeBindings; for example, id 47 sets 0x8, which selects the
     * blocks with mask 0x400000009L that read and show the next payment amount.
     */
    private boolean onExtraPaymentChanged(ExtraPaymentViewModel ExtraPaymentViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 84) {
            // Id 84 sets 0x4. Only mask 0x400000005L tests that bit, and it swaps the progress
            // bars against the result texts.
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 49) {
            // Ids 49 and 51 set separate bits, 0x10 and 0x20, but mask 0x400000031L tests both.
            // Either change therefore recomputes the next payment color from both the up and the
            // down flag.
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                // Id 71 sets 0x80, which re-reads getRepaymentDate and rechooses between it and
                // the n_a string.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 73) {
            synchronized(this) {
                // Ids 73 and 74 set 0x100 and 0x200, and mask 0x400000301L tests both, so the
                // repayment date color is recomputed from both flags.
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized(this) {
                // Id 72 sets 0x400, which re-reads the repayment date difference. It then
                // rechooses between an empty view and the months plural text.
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                // Ids 67, 69, 70 and 68 cover the remaining amount: its text, its two trend flags
                // and its difference text.
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                // Ids 30, 32, 33 and 31 cover the interest amount in the same four-part pattern as
                // the remaining amount.
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                // Id 13 sets 0x80000, which rewrites paymentDateEdit through bindCalendarToText,
                // passing boundDate as the previous value.
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                // Id 5 sets 0x200000, which rewrites amountEdit through bindBigDecimalInText,
                // passing boundAmount as the previous value.
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                // Id 77 sets 0x4000000. That bit sits in mask 0x704000003L together with the
                // edition bits, because repeat enabled is combined with the edition check.
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                // Id 19 sets 0x40000000, which rewrites endDateEdit and later updates
                // boundEndDate.
                mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        // Any other id is ignored, so a property that this layout does not show causes no rebind.
        return false;
    }

    /**
     * Ids 55, 22 and 37 set 0x80000000L, 0x100000000L and 0x200000000L, and fieldId 0 sets 0x2
     * like the setter. Bit 0x80000000L reaches only the visibility masks 0x480000002L and
     * 0x780000002L. The two higher bits also reach 0x700000002L and 0x704000003L, which decide the
     * repeat fields' enabled state.
     */
    private boolean onEditionChanged(EditionViewModel EditionViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Work runs in three phases. Values are read and derived first for the extra-payment
        // model, then for the edition model, and then the two are combined. Only after that are
        // views written, and the bound fields are updated last.
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock before any view work. A change that
            // arrives while views are being written sets a fresh bit for the next pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each model reference is read once into a local, so the whole pass works with the same
        // two objects even if a setter replaces one meanwhile.
        ExtraPaymentViewModel extraPaymentViewModel = this.mExtraPaymentViewModel;
        EditionViewModel editionViewModel = this.mEditionViewModel;
        // Locals start at false, 0 or null. With a null model, most of them keep that default or
        // pass it to a converter. When a block's mask misses, the matching view write is skipped
        // too.
        boolean extraPaymentViewModelRepaymentDateNull = false;
        String extraPaymentViewModelNextPaymentAmountDiffText = null;
        String extraPaymentViewModelRepaymentDate = null;
        PaymentClickListener extraPaymentViewModelSavePayment = null;
        boolean extraPaymentViewModelPaymentErrorNotNull = false;
        String extraPaymentViewModelInterestAmount = null;
        boolean extraPaymentViewModelRemainingAmountNull = false;
        String extraPaymentViewModelRemainingAmountDiffText = null;
        boolean extraPaymentViewModelIsRepeatEnabled = false;
        int interestAmountTrendColor = 0;
        String nextPaymentTypeText = null;
        int nextPaymentTypeVisibility = 0;
        BigDecimal extraPaymentViewModelAmount = null;
        String repeatModeText = null;
        boolean extraPaymentViewModelInterestAmountNull = false;
        String extraPaymentViewModelInterestAmountDiffText = null;
        Integer extraPaymentViewModelRepeatDuration = null;
        String extraPaymentViewModelRemainingAmount = null;
        int repaymentDateTrendColor = 0;
        int remainingAmountTrendColor = 0;
        String loanChangeTypeText = null;
        Calendar extraPaymentViewModelDate = null;
        boolean extraPaymentViewModelNextPaymentAmountNull = false;
        String extraPaymentViewModelNextPaymentAmount = null;
        boolean extraPaymentViewModelRepaymentDateDiffTextNull = false;
        Integer extraPaymentViewModelRepaymentDateDiffText = null;
        String repeatDaysText = null;
        int nextPaymentAmountTrendColor = 0;
        Integer extraPaymentViewModelRepeatDurationError = null;
        boolean extraPaymentViewModelRepeatDurationErrorNotNull = false;
        Integer extraPaymentViewModelPaymentError = null;
        Calendar extraPaymentViewModelEndDate = null;
        int statCalculationVisibility = 0;
        int notStatCalculationVisibility = 0;

        // Bits above 0x400000000L carry intermediate results within this pass only
        if ((dirtyFlags & 0x77fffffffL) != 0) {

            // Mask 0x400030001L combines the model bit, the interest down and up bits 0x10000 and
            // 0x20000, and the all-dirty bit. textTrendColor receives the down flag before the up
            // flag.
            if ((dirtyFlags & 0x400030001L) != 0) {
                boolean extraPaymentViewModelIsInterestAmountDown = false;
                boolean extraPaymentViewModelIsInterestAmountUp = false;
                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsInterestAmountDown = extraPaymentViewModel.isInterestAmountDown();
                    extraPaymentViewModelIsInterestAmountUp = extraPaymentViewModel.isInterestAmountUp();
                }
                interestAmountTrendColor = ExtraPayConverters.textTrendColor(getRoot().getContext(), extraPaymentViewModelIsInterestAmountDown, extraPaymentViewModelIsInterestAmountUp);
            }
            if ((dirtyFlags & 0x400040001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelInterestAmountDiffText = extraPaymentViewModel.getInterestAmountDiffText();
                }
            }
            // The progress bars and the result texts get their visibility from the same flag, once
            // as is and once negated, so they always show on opposite sides.
            if ((dirtyFlags & 0x400000005L) != 0) {
                boolean extraPaymentViewModelIsStatCalculation = false;
                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsStatCalculation = extraPaymentViewModel.isStatCalculation();
                }
                statCalculationVisibility = ExtraPayConverters.statCalculationVisibility(extraPaymentViewModelIsStatCalculation);
                notStatCalculationVisibility = ExtraPayConverters.statCalculationVisibility(!extraPaymentViewModelIsStatCalculation);
            }
            if ((dirtyFlags & 0x400000801L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRemainingAmount = extraPaymentViewModel.getRemainingAmount();
                }
                // The null test chooses the n_a fallback later. The pair 0x40000000000L and
                // 0x20000000000L records the same choice as pass-local bits.
                extraPaymentViewModelRemainingAmountNull = extraPaymentViewModelRemainingAmount == null;
                if ((dirtyFlags & 0x400000801L) != 0) {
                    dirtyFlags |= extraPaymentViewModelRemainingAmountNull ? 0x40000000000L : 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x410000001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRepeatDurationError = extraPaymentViewModel.getRepetitionDurationError();
                }
                // The non-null test drives setErrorEnabled on repetitionTermLayout, so a null
                // error turns that layout's error display off.
                extraPaymentViewModelRepeatDurationErrorNotNull = extraPaymentViewModelRepeatDurationError != null;
            }
            if ((dirtyFlags & 0x440000001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelEndDate = extraPaymentViewModel.getEndDate();
                }
            }
            if ((dirtyFlags & 0x400008001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelInterestAmount = extraPaymentViewModel.getInterestAmount();
                }
                // For example, a null interest amount sets 0x4000000000000L and later shows the
                // n_a string. A non-null one sets 0x2000000000000L and is shown as it is.
                extraPaymentViewModelInterestAmountNull = extraPaymentViewModelInterestAmount == null;
                if ((dirtyFlags & 0x400008001L) != 0) {
                    dirtyFlags |= extraPaymentViewModelInterestAmountNull ? 0x4000000000000L : 0x2000000000000L;
                }
            }
            if ((dirtyFlags & 0x400000031L) != 0) {
                boolean extraPaymentViewModelIsNextPaymentAmountUp = false;
                boolean extraPaymentViewModelIsNextPaymentAmountDown = false;
                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsNextPaymentAmountUp = extraPaymentViewModel.isNextPaymentAmountUp();
                    extraPaymentViewModelIsNextPaymentAmountDown = extraPaymentViewModel.isNextPaymentAmountDown();
                }
                // Same pattern as the interest color, for the next payment amount, with down
                // passed before up.
                nextPaymentAmountTrendColor = ExtraPayConverters.textTrendColor(getRoot().getContext(), extraPaymentViewModelIsNextPaymentAmountDown, extraPaymentViewModelIsNextPaymentAmountUp);
            }
            if ((dirtyFlags & 0x400000301L) != 0) {
                boolean extraPaymentViewModelIsRepaymentDateDown = false;
                boolean extraPaymentViewModelIsRepaymentDateUp = false;
                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsRepaymentDateDown = extraPaymentViewModel.isRepaymentDateDown();
                    extraPaymentViewModelIsRepaymentDateUp = extraPaymentViewModel.isRepaymentDateUp();
                }
                // Same pattern again, for the repayment date.
                repaymentDateTrendColor = ExtraPayConverters.textTrendColor(getRoot().getContext(), extraPaymentViewModelIsRepaymentDateDown, extraPaymentViewModelIsRepaymentDateUp);
            }
            // One listener object is created and reused across passes. With no view model, the
            // saveButton gets a null listener.
            if ((dirtyFlags & 0x400000001L) != 0 && extraPaymentViewModel != null) {
                PaymentClickListener clickListener = this.savePaymentClickListener;
                if (clickListener == null) {
                    clickListener = new PaymentClickListener();
                    this.savePaymentClickListener = clickListener;
                }
                // bindViewModel stores the model and returns the listener itself, so the same
                // object stays attached with its target updated.
                extraPaymentViewModelSavePayment = clickListener.bindViewModel(extraPaymentViewModel);
            }
            if ((dirtyFlags & 0x401000001L) != 0) {
                // With a null model, type 0 is what nextPaymentTypeToString receives.
                int extraPaymentViewModelNextPaymentType = extraPaymentViewModel != null ? extraPaymentViewModel.getNextPaymentType() : 0;
                nextPaymentTypeText = ExtraPayConverters.nextPaymentTypeToString(getRoot().getContext(), extraPaymentViewModelNextPaymentType);
            }
            if ((dirtyFlags & 0x400200001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelAmount = extraPaymentViewModel.getAmount();
                }
            }
            // Mask 0x704000003L mixes the edition bits 0x2, 0x100000000L and 0x200000000L with the
            // repeat-enabled bit 0x4000000. isRepeatEnabled is therefore re-read whenever either
            // side changes, since both feed repeatFieldsEnabled.
            if ((dirtyFlags & 0x704000003L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsRepeatEnabled = extraPaymentViewModel.isRepeatEnabled();
                }
                if ((dirtyFlags & 0x704000003L) != 0) {
                    // The enabled bit 0x1000000000L later forces a re-read of isFullEdition
                    // outside the edition block. The disabled bit 0x800000000L does not.
                    dirtyFlags |= extraPaymentViewModelIsRepeatEnabled ? 0x1000000000L : 0x800000000L;
                }
            }
            if ((dirtyFlags & 0x400800001L) != 0) {
                // With a null model, false is what booleanToVisibility receives.
                nextPaymentTypeVisibility = LoanConverters.booleanToVisibility(extraPaymentViewModel != null ? extraPaymentViewModel.isNextPaymentTypeAvailable() : false);
            }
            if ((dirtyFlags & 0x402000001L) != 0) {
                int extraPaymentViewModelRepeatMode = extraPaymentViewModel != null ? extraPaymentViewModel.getRepeatMode() : 0;
                repeatModeText = ExtraPayConverters.repeatModeToString(getRoot().getContext(), extraPaymentViewModelRepeatMode);
            }
            if ((dirtyFlags & 0x400004001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRemainingAmountDiffText = extraPaymentViewModel.getRemainingAmountDiffText();
                }
            }
            if ((dirtyFlags & 0x400100001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelPaymentError = extraPaymentViewModel.getPaymentError();
                }
                // The non-null test drives amountLayout's error display, so clearing the payment
                // error turns that display off.
                extraPaymentViewModelPaymentErrorNotNull = extraPaymentViewModelPaymentError != null;
            }
            if ((dirtyFlags & 0x400003001L) != 0) {
                boolean extraPaymentViewModelIsRemainingAmountUp = false;
                boolean extraPaymentViewModelIsRemainingAmountDown = false;
                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelIsRemainingAmountUp = extraPaymentViewModel.isRemainingAmountUp();
                    extraPaymentViewModelIsRemainingAmountDown = extraPaymentViewModel.isRemainingAmountDown();
                }
                remainingAmountTrendColor = ExtraPayConverters.textTrendColor(getRoot().getContext(), extraPaymentViewModelIsRemainingAmountDown, extraPaymentViewModelIsRemainingAmountUp);
            }
            if ((dirtyFlags & 0x420000001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRepeatDuration = extraPaymentViewModel.getRepeatDuration();
                }
            }
            if ((dirtyFlags & 0x400000401L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRepaymentDateDiffText = extraPaymentViewModel.getRepaymentDateDiffText();
                }
                extraPaymentViewModelRepaymentDateDiffTextNull = extraPaymentViewModelRepaymentDateDiffText == null;
                if ((dirtyFlags & 0x400000401L) != 0) {
                    // Bit 0x2000000000L, the non-null case, is the only trigger for building the
                    // months plural text further down.
                    if (extraPaymentViewModelRepaymentDateDiffTextNull) {
                        dirtyFlags |= 0x4000000000L;
                    }
                    else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x400000009L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelNextPaymentAmount = extraPaymentViewModel.getNextPaymentAmount();
                }
                extraPaymentViewModelNextPaymentAmountNull = extraPaymentViewModelNextPaymentAmount == null;
                if ((dirtyFlags & 0x400000009L) != 0) {
                    // For a null next payment amount, bit 0x1000000000000L is set and the view
                    // later shows n_a.
                    dirtyFlags |= extraPaymentViewModelNextPaymentAmountNull ? 0x1000000000000L : 0x800000000000L;
                }
            }
            if ((dirtyFlags & 0x400400001L) != 0) {
                // With a null model, loan change type 0 is what loanChangeTypeToString receives.
                int extraPaymentViewModelLoanChangeType = extraPaymentViewModel != null ? extraPaymentViewModel.getLoanChangeType() : 0;
                loanChangeTypeText = ExtraPayConverters.loanChangeTypeToString(getRoot().getContext(), extraPaymentViewModelLoanChangeType);
            }
            if ((dirtyFlags & 0x408000001L) != 0) {
                // With a null model, repeatDaysToString receives null rather than a default value.
                repeatDaysText = ExtraPayConverters.repeatDaysToString(extraPaymentViewModel != null ? extraPaymentViewModel.getRepeatDays() : null);
            }
            if ((dirtyFlags & 0x400080001L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelDate = extraPaymentViewModel.getDate();
                }
            }
            if ((dirtyFlags & 0x400000041L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelNextPaymentAmountDiffText = extraPaymentViewModel.getNextPaymentAmountDiffText();
                }
            }
            if ((dirtyFlags & 0x400000081L) != 0) {

                if (extraPaymentViewModel != null) {
                    extraPaymentViewModelRepaymentDate = extraPaymentViewModel.getRepaymentDate();
                }
                extraPaymentViewModelRepaymentDateNull = extraPaymentViewModelRepaymentDate == null;
                if ((dirtyFlags & 0x400000081L) != 0) {
                    // For a null repayment date, bit 0x400000000000L is set and the view later
                    // shows n_a instead of a date string.
                    dirtyFlags |= extraPaymentViewModelRepaymentDateNull ? 0x400000000000L : 0x200000000000L;
                }
            }
        }
        boolean editionViewModelFullEdition = false;
        boolean editionViewModelNotNoneEdition = false;
        int notNoneEditionVisibility = 0;
        // The edition phase runs on 0x2, 0x80000000L, 0x100000000L, 0x200000000L or the all-dirty
        // bit.
        if ((dirtyFlags & 0x780000002L) != 0) {

            // isFullEdition is read only when the full or limited bits, the model bit or the
            // all-dirty bit are set. A change to the none flag alone skips this read.
            if ((dirtyFlags & 0x700000002L) != 0) {
                if (editionViewModel != null) {
                    editionViewModelFullEdition = editionViewModel.isFullEdition();
                }
                // The not-full bit 0x8000000000L is the one that later allows isLimitedEdition to
                // be called.
                if ((dirtyFlags & 0x101700000002L) != 0) {
                    if (editionViewModelFullEdition) {
                        dirtyFlags |= 0x10000000000L;
                    }
                    else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
            }
            // isNoneEdition is read on every edition change. A null model yields false here, so
            // notNone becomes true.
            boolean editionViewModelNoneEdition = editionViewModel != null ? editionViewModel.isNoneEdition() : false;
            editionViewModelNotNoneEdition = !editionViewModelNoneEdition;
            if ((dirtyFlags & 0x780000002L) != 0) {
                // The not-none bit 0x100000000000L is part of mask 0x101000000000L below. It
                // forces a re-read of isFullEdition, because the banner decision needs that flag.
                dirtyFlags |= editionViewModelNotNoneEdition ? 0x100000000000L : 0x80000000000L;
            }
            if ((dirtyFlags & 0x480000002L) != 0) {
                // For a none edition this hides endDateLayout, repeatDaysLayout, repeatModeLayout
                // and repetitionTermLayout.
                notNoneEditionVisibility = LoanConverters.booleanToVisibility(editionViewModelNotNoneEdition);
            }
        }
        String repaymentDateDiffQuantityText = null;
        if ((dirtyFlags & 0x2000000000L) != 0) {
            // The plural form is chosen by the absolute month count, while the format argument
            // keeps its sign. For example, a difference of -3 picks the form for 3 and is
            // formatted with -3. safeUnbox turns a null into 0, but this block runs only for the
            // non-null bit.
            int repaymentDateDiffAbs = Math.abs(ViewDataBinding.safeUnbox(extraPaymentViewModelRepaymentDateDiffText));
            repaymentDateDiffQuantityText = this.repaymentDateDiffText.getResources().getQuantityString(R.plurals.n_months, repaymentDateDiffAbs, extraPaymentViewModelRepaymentDateDiffText);
        }
        String extraPaymentViewModelRemainingAmountText = null;
        if ((dirtyFlags & 0x400000801L) != 0) {
            // The n_a string comes from remainingAmountText's own resources. Any non-null amount
            // string is shown as it is.
            extraPaymentViewModelRemainingAmountText = extraPaymentViewModelRemainingAmountNull ? this.remainingAmountText.getResources().getString(R.string.n_a) : extraPaymentViewModelRemainingAmount;
        }
        // Re-reads isFullEdition when this pass set the not-none or repeat-enabled bit. The banner
        // and the repeat fields both need that flag, even when the edition block skipped its own
        // read.
        if ((dirtyFlags & 0x101000000000L) != 0) {
            if (editionViewModel != null) {
                editionViewModelFullEdition = editionViewModel.isFullEdition();
            }
            if ((dirtyFlags & 0x101700000002L) != 0) {
                if (editionViewModelFullEdition) {
                    dirtyFlags |= 0x10000000000L;
                }
                else {
                    dirtyFlags |= 0x8000000000L;
                }
            }
        }
        String extraPaymentViewModelRepaymentDateText = null;
        if ((dirtyFlags & 0x400000081L) != 0) {
            extraPaymentViewModelRepaymentDateText = extraPaymentViewModelRepaymentDateNull ? this.repaymentDateText.getResources().getString(R.string.n_a) : extraPaymentViewModelRepaymentDate;
        }
        String extraPaymentViewModelNextPaymentAmountText = null;
        if ((dirtyFlags & 0x400000009L) != 0) {
            extraPaymentViewModelNextPaymentAmountText = extraPaymentViewModelNextPaymentAmountNull ? this.nextPaymentAmountText.getResources().getString(R.string.n_a) : extraPaymentViewModelNextPaymentAmount;
        }
        String extraPaymentViewModelInterestAmountText = null;
        if ((dirtyFlags & 0x400008001L) != 0) {
            extraPaymentViewModelInterestAmountText = extraPaymentViewModelInterestAmountNull ? this.interestAmountText.getResources().getString(R.string.n_a) : extraPaymentViewModelInterestAmount;
        }
        String extraPaymentViewModelRepaymentDateDiffTextValue = null;
        if ((dirtyFlags & 0x400000401L) != 0) {
            // A null diff clears repaymentDateDiffText rather than showing n_a.
            extraPaymentViewModelRepaymentDateDiffTextValue = extraPaymentViewModelRepaymentDateDiffTextNull ? null : repaymentDateDiffQuantityText;
        }
        // A full edition counts as a limited one here
        boolean editionViewModelFullOrLimitedEdition = false;
        // isLimitedEdition is asked only when the model is not full, so a full model never makes
        // that call.
        if ((dirtyFlags & 0x8000000000L) != 0 && editionViewModel != null) {
            editionViewModelFullOrLimitedEdition = editionViewModel.isLimitedEdition();
        }
        boolean editionViewModelNotFullOrLimitedEdition = false;
        // Combines the two flags: full alone is enough, and otherwise the limited flag decides.
        // For example, full false with limited true gives true, and full true gives true without
        // asking. The negation is computed only when the not-none bit is set.
        if ((dirtyFlags & 0x101700000002L) != 0) {
            if (editionViewModelFullEdition) {
                editionViewModelFullOrLimitedEdition = true;
            }
            if ((dirtyFlags & 0x100000000000L) != 0) {
                editionViewModelNotFullOrLimitedEdition = !editionViewModelFullOrLimitedEdition;
            }
        }
        else {
            editionViewModelFullOrLimitedEdition = false;
        }
        boolean repeatFieldsEnabled = false;
        if ((dirtyFlags & 0x704000003L) != 0) {
            // endDateEdit, repetitionCountEdit and repeatDaysDropdown are editable only when repeat
            // is enabled and the edition is full or limited.
            repeatFieldsEnabled = extraPaymentViewModelIsRepeatEnabled ? editionViewModelFullOrLimitedEdition : false;
        }
        int fullEditionBannerVisibility = 0;
        if ((dirtyFlags & 0x780000002L) != 0) {
            // booleanToVisibility receives true only when the edition is not none and is neither
            // full nor limited. A none edition and a null model both pass false.
            fullEditionBannerVisibility = LoanConverters.booleanToVisibility(editionViewModelNotNoneEdition ? editionViewModelNotFullOrLimitedEdition : false);
        }
        // batch finished
        if ((dirtyFlags & 0x400000001L) != 0) {

            // With a null model, the listener local is still null here, so the click listener is
            // removed.
            this.saveButton.setOnClickListener(extraPaymentViewModelSavePayment);
        }
        if ((dirtyFlags & 0x704000003L) != 0) {

            this.endDateEdit.setEnabled(repeatFieldsEnabled);
            this.repetitionCountEdit.setEnabled(repeatFieldsEnabled);
            this.repeatDaysDropdown.setEnabled(repeatFieldsEnabled);
        }
        if ((dirtyFlags & 0x440000001L) != 0) {

            // bindCalendarToText gets the previous value from boundEndDate alongside the new one.
            // boundEndDate is replaced only after all views are written.
            LoanConverters.bindCalendarToText(this.endDateEdit, boundEndDate, extraPaymentViewModelEndDate);
        }
        if ((dirtyFlags & 0x400000000L) != 0) {

            // These run only on the all-dirty bit, after invalidateAll, and not on each property
            // change. Each view gets the listener that writes back the property it displays.
            TextViewBindingAdapter.setTextWatcher(this.endDateEdit, null, null, null, endDateListener);
            // Limits amountEdit to the characters from getDigits. Like the watchers, this is
            // applied only on the all-dirty pass.
            TextViewBindingAdapter.setDigits(this.amountEdit, LoanConverters.getDigits());
            TextViewBindingAdapter.setTextWatcher(this.amountEdit, null, null, null, amountListener);
            TextViewBindingAdapter.setTextWatcher(this.paymentDateEdit, null, null, null, dateListener);
            TextViewBindingAdapter.setTextWatcher(this.repetitionCountEdit, null, null, null, repeatDurationListener);
            TextViewBindingAdapter.setTextWatcher(this.loanChangeTypeDropdown, null, null, null, loanChangeTypeListener);
            TextViewBindingAdapter.setTextWatcher(this.nextPaymentTypeDropdown, null, null, null, nextPaymentTypeListener);
            TextViewBindingAdapter.setTextWatcher(this.repeatDaysDropdown, null, null, null, repeatDaysListener);
            TextViewBindingAdapter.setTextWatcher(this.repeatModeDropdown, null, null, null, repeatModeListener);
        }
        if ((dirtyFlags & 0x400200001L) != 0) {

            // boundAmount still holds the value from the previous pass at this point.
            LoanConverters.bindBigDecimalInText(this.amountEdit, boundAmount, extraPaymentViewModelAmount);
        }
        if ((dirtyFlags & 0x400080001L) != 0) {

            LoanConverters.bindCalendarToText(this.paymentDateEdit, boundDate, extraPaymentViewModelDate);
        }
        if ((dirtyFlags & 0x420000001L) != 0) {

            // boundRepeatDuration still holds the value from the previous pass at this point.
            LoanConverters.bindIntegerToText(this.repetitionCountEdit, boundRepeatDuration, extraPaymentViewModelRepeatDuration);
        }
        if ((dirtyFlags & 0x480000002L) != 0) {

            this.endDateLayout.setVisibility(notNoneEditionVisibility);
            this.repeatDaysLayout.setVisibility(notNoneEditionVisibility);
            this.repeatModeLayout.setVisibility(notNoneEditionVisibility);
            this.repetitionTermLayout.setVisibility(notNoneEditionVisibility);
        }
        if ((dirtyFlags & 0x400800001L) != 0) {

            // nextPaymentTypeLayout depends only on whether a next payment type is available.
            this.nextPaymentTypeLayout.setVisibility(nextPaymentTypeVisibility);
        }
        if ((dirtyFlags & 0x400100001L) != 0) {

            // The error display is enabled only for a non-null error, and then ErrorBindingAdapter
            // applies the error value.
            this.amountLayout.setErrorEnabled(extraPaymentViewModelPaymentErrorNotNull);
            ErrorBindingAdapter.setError(this.amountLayout, extraPaymentViewModelPaymentError);
        }
        if ((dirtyFlags & 0x410000001L) != 0) {

            // repetitionTermLayout shows the repetition duration error.
            this.repetitionTermLayout.setErrorEnabled(extraPaymentViewModelRepeatDurationErrorNotNull);
            ErrorBindingAdapter.setError(this.repetitionTermLayout, extraPaymentViewModelRepeatDurationError);
        }
        if ((dirtyFlags & 0x400000005L) != 0) {

            // The four progress bars and the eight result texts get opposite visibilities from one
            // flag, so the two groups swap together.
            this.progressInterest.setVisibility(statCalculationVisibility);
            this.progressRemaining.setVisibility(statCalculationVisibility);
            this.progressNextPayment.setVisibility(statCalculationVisibility);
            this.progressRepayment.setVisibility(statCalculationVisibility);
            this.interestAmountDiffText.setVisibility(notStatCalculationVisibility);
            this.interestAmountText.setVisibility(notStatCalculationVisibility);
            this.nextPaymentAmountDiffText.setVisibility(notStatCalculationVisibility);
            this.nextPaymentAmountText.setVisibility(notStatCalculationVisibility);
            this.remainingAmountDiffText.setVisibility(notStatCalculationVisibility);
            this.remainingAmountText.setVisibility(notStatCalculationVisibility);
            this.repaymentDateDiffText.setVisibility(notStatCalculationVisibility);
            this.repaymentDateText.setVisibility(notStatCalculationVisibility);
        }
        if ((dirtyFlags & 0x780000002L) != 0) {

            // A change to any edition flag or to the all-dirty bit re-applies the banner
            // visibility.
            this.fullEditionBanner.setVisibility(fullEditionBannerVisibility);
        }
        if ((dirtyFlags & 0x400400001L) != 0) {

            // TextViewBindingAdapter.setText leaves unchanged text alone. A changed text fires the
            // watcher attached on the all-dirty pass, which writes the parsed type back through
            // loanChangeTypeListener.
            TextViewBindingAdapter.setText(this.loanChangeTypeDropdown, loanChangeTypeText);
        }
        if ((dirtyFlags & 0x401000001L) != 0) {

            // Any text change here also passes through nextPaymentTypeListener once the watchers
            // are attached.
            TextViewBindingAdapter.setText(this.nextPaymentTypeDropdown, nextPaymentTypeText);
        }
        if ((dirtyFlags & 0x408000001L) != 0) {

            // repeatDaysDropdown is written even while disabled, so it always shows the model's
            // repeat days.
            TextViewBindingAdapter.setText(this.repeatDaysDropdown, repeatDaysText);
        }
        if ((dirtyFlags & 0x700000002L) != 0) {

            // repeatModeDropdown depends on the edition alone. The other repeat fields also need
            // repeat enabled.
            this.repeatModeDropdown.setEnabled(editionViewModelFullOrLimitedEdition);
        }
        if ((dirtyFlags & 0x402000001L) != 0) {

            // A changed text passes through repeatModeListener, like the other dropdowns.
            TextViewBindingAdapter.setText(this.repeatModeDropdown, repeatModeText);
        }
        if ((dirtyFlags & 0x400030001L) != 0) {

            // Color and text are set by separate blocks, so a trend flag change recolors the text
            // without rewriting it.
            this.interestAmountDiffText.setTextColor(interestAmountTrendColor);
        }
        if ((dirtyFlags & 0x400040001L) != 0) {

            TextViewBindingAdapter.setText(this.interestAmountDiffText, extraPaymentViewModelInterestAmountDiffText);
        }
        if ((dirtyFlags & 0x400008001L) != 0) {

            TextViewBindingAdapter.setText(this.interestAmountText, extraPaymentViewModelInterestAmountText);
        }
        if ((dirtyFlags & 0x400000031L) != 0) {

            this.nextPaymentAmountDiffText.setTextColor(nextPaymentAmountTrendColor);
        }
        if ((dirtyFlags & 0x400000041L) != 0) {

            TextViewBindingAdapter.setText(this.nextPaymentAmountDiffText, extraPaymentViewModelNextPaymentAmountDiffText);
        }
        if ((dirtyFlags & 0x400000009L) != 0) {

            // Shows either the model's string or the n_a fallback chosen earlier.
            TextViewBindingAdapter.setText(this.nextPaymentAmountText, extraPaymentViewModelNextPaymentAmountText);
        }
        if ((dirtyFlags & 0x400003001L) != 0) {

            this.remainingAmountDiffText.setTextColor(remainingAmountTrendColor);
        }
        if ((dirtyFlags & 0x400004001L) != 0) {

            TextViewBindingAdapter.setText(this.remainingAmountDiffText, extraPaymentViewModelRemainingAmountDiffText);
        }
        if ((dirtyFlags & 0x400000801L) != 0) {

            // Shows either the model's string or the n_a fallback chosen earlier.
            TextViewBindingAdapter.setText(this.remainingAmountText, extraPaymentViewModelRemainingAmountText);
        }
        if ((dirtyFlags & 0x400000301L) != 0) {

            this.repaymentDateDiffText.setTextColor(repaymentDateTrendColor);
        }
        if ((dirtyFlags & 0x400000401L) != 0) {

            // Shows either the months plural text or null, which clears the view.
            TextViewBindingAdapter.setText(this.repaymentDateDiffText, extraPaymentViewModelRepaymentDateDiffTextValue);
        }
        if ((dirtyFlags & 0x400000081L) != 0) {

            TextViewBindingAdapter.setText(this.repaymentDateText, extraPaymentViewModelRepaymentDateText);
        }
        if ((dirtyFlags & 0x440000001L) != 0) {
            // The bound values are stored only after all view writes, so each bind call in this
            // pass saw the value from the previous pass.
            this.boundEndDate = extraPaymentViewModelEndDate;
        }
        if ((dirtyFlags & 0x400200001L) != 0) {
            this.boundAmount = extraPaymentViewModelAmount;
        }
        if ((dirtyFlags & 0x400080001L) != 0) {
            this.boundDate = extraPaymentViewModelDate;
        }
        if ((dirtyFlags & 0x420000001L) != 0) {
            this.boundRepeatDuration = extraPaymentViewModelRepeatDuration;
        }
    }

    /**
     * Forwards clicks to savePayment on the model set by bindViewModel, passing along the clicked
     * view.
     */
    public static class PaymentClickListener implements View.OnClickListener {
        private ExtraPaymentViewModel value;

        @Override
        public void onClick(View arg0) {
            // value is the model from the latest bindViewModel. executeBindings attaches this
            // listener only after binding a non-null model.
            this.value.savePayment(arg0);
        }

        /**
         * Returns null for a null model, so the caller attaches no listener at all. The model
         * field is overwritten in either case.
         */
        public app.databinding.ExtraPaymentBindingImpl.PaymentClickListener bindViewModel(ExtraPaymentViewModel value) {
            this.value = value;
            return (value == null ? null : this);
        }
    }
}
