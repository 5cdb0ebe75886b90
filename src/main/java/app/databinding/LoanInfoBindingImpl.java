/*
 * Binds one loan row: the name, remaining amount and next payment texts and the check box state
 * come from a LoanInfoViewModel, and the check box's visibility follows deleteMode on a
 * MyLoansViewModel. The two models sit in observable slots 0 and 1; onFieldChange turns each
 * reported field id into a dirty bit, and executeBindings re-reads only what the set bits cover.
 * The check box is bound both ways: executeBindings pushes isChecked into it, and an
 * InverseBindingListener, attached only on a full rebind, writes user toggles back through
 * setChecked. Flags are always read and written under synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public class LoanInfoBindingImpl extends LoanInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the linear layout is found by id, in slot 5; slots 0 to 4 hold the root, the three
        // texts and the check box.
        sViewsWithIds.put(R.id.ll_loan_info, 5);
    }
    private final ConstraintLayout loanInfoRoot;
    // Writes the check box state back into the loan info view model
    private InverseBindingListener checkBoxisCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the box's state at call time; if no row model is set yet, the toggle is not
            // stored anywhere.
            boolean loanInfoViewModelIsChecked = checkBox.isChecked();
            boolean loanInfoViewModelJavaLangObjectNull = false;
            LoanInfoViewModel loanInfoViewModel = mLoanInfoViewModel;

            loanInfoViewModelJavaLangObjectNull = (loanInfoViewModel) != (null);
            if (loanInfoViewModelJavaLangObjectNull) {
                // If the model then reports field id 9, bit 0x40 makes the 0x141 mask hit and
                // executeBindings pushes isChecked back into the box;
                // CompoundButtonBindingAdapter.setChecked skips a value equal to the current one,
                // so the round trip does not loop.
                loanInfoViewModel.setChecked(loanInfoViewModelIsChecked);
            }
        }
    };

    public LoanInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 6 slots (0 to 5) for this row.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LoanInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: the row model registers in slot 0 and the list model in slot 1.
        super(bindingComponent, root, 2
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.checkBox.setTag(null);
        this.loanInfoRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.loanInfoRoot.setTag(null);
        this.remainingText.setTag(null);
        this.nameText.setTag(null);
        this.nextPaymentText.setTag(null);
        setRootTag(root);
        // First pass with no models: isChecked is false, deleteMode defaults to false,
        // remainingText gets remaining_amount formatted with n_a, and the null date makes the next
        // payment message branch run, which yields null text while no row model is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x100 is in every mask executeBindings tests, and it alone enables attaching the
            // check box listener below.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 carries the row model and slot 1 the list model; any other slot returns false and
        // causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLoanInfoViewModel((ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel) object, fieldId);
            case 1 :
                return onChangeMyLoansViewModel((ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel) object, fieldId);
        }
        return false;
    }
    // Field id 0 means that every property of the view model changed
    private boolean onChangeLoanInfoViewModel(ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel LoanInfoViewModel, int fieldId) {
        // Field ids map to bits and masks: 46 sets 0x4 (mask 0x105, nameText); 1 sets 0x8 (mask
        // 0x109, remainingText); 52 and 47 set 0x10 and 0x20, both in 0x131 (nextPaymentText); 9
        // sets 0x40 (mask 0x141, check state).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel, int fieldId) {
        // List model changes only set 0x2 or 0x80, both outside 0x17d, so they refresh the check
        // box visibility (mask 0x182) without re-reading the row model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLoanInfoViewModel(ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel LoanInfoViewModel) {
        // Switches slot 0 to the new row model so its changes arrive as localFieldId 0.
        updateRegistration(0, LoanInfoViewModel);
        this.mLoanInfoViewModel = LoanInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel) {
        // Slot 1 is kept separate from the row model's slot, so replacing one model leaves the
        // other's listener in place.
        updateRegistration(1, MyLoansViewModel);
        this.mMyLoansViewModel = MyLoansViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters notify.
        if (variableId == 38) {
            setLoanInfoViewModel((LoanInfoViewModel) variable);
        } else if (variableId == 94) {
            setMyLoansViewModel((MyLoansViewModel) variable);
        } else {
            // Any id other than 38 or 94 is not a variable of this layout.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps a change reported mid-pass for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoanInfoViewModel loanInfoViewModel = mLoanInfoViewModel;
        MyLoansViewModel myLoansViewModel = mMyLoansViewModel;
        java.lang.String mValueRemainingTextResourcesGetStringRValueStringRemainingAmountActualLoanAmount = null;
        int mMyLoansViewModelDeleteModeViewGONEViewVISIBLE = 0;
        java.lang.String nextPaymentTextBindingAdapterStringMValueNextPaymentTextResourcesGetStringRValueStringNextPaymentValMValueNextPaymentDateMValueNextPaymentAmount = null;
        boolean loanInfoViewModelIsChecked = false;
        java.lang.String loanInfoViewModelActualLoanAmount = null;
        boolean sCheckBoxDeleteMode = false;
        boolean loanInfoViewModelActualLoanAmountNull = false;
        java.lang.String loanInfoViewModelNextPaymentAmountAndandLoanInfoViewModelNextPaymentMsg = null;
        java.lang.String loanInfoViewModelNextPaymentAmount = null;
        java.lang.String loanInfoViewModelName = null;
        java.lang.String loanInfoViewModelNextPaymentDate = null;
        int loanInfoViewModelNextPaymentAmountLengthEq0 = 0;
        boolean loanInfoViewModelNextPaymentAmountNullAndandLoanInfoViewModelNextPaymentDateNullAnd = false;
        boolean loanInfoViewModelNextPaymentAmountNull = false;
        java.lang.String valueOfLoanInfoViewModelNextPaymentAmount = null;
        boolean loanInfoViewModelNextPaymentDateNull = false;
        java.lang.String loanInfoViewModelNextPaymentMsg = null;
        java.lang.String loanInfoViewModelActualLoanAmountNullNResources = null;
        // 0x17d holds every bit that touches the row model; bits 0x2 and 0x80 are left out, so a
        // deleteMode change alone skips these reads.
        if ((dirtyFlags & 0x17dL) != 0) {


            if ((dirtyFlags & 0x141L) != 0) {
                    if (loanInfoViewModel != null) {
                        // read loanInfoViewModel.isChecked
                        loanInfoViewModelIsChecked = loanInfoViewModel.isChecked();
                    }
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (loanInfoViewModel != null) {
                        // read loanInfoViewModel.name
                        loanInfoViewModelName = loanInfoViewModel.getName();
                    }
            }
            if ((dirtyFlags & 0x131L) != 0) {

                    if (loanInfoViewModel != null) {
                        // read loanInfoViewModel.nextPaymentDate
                        loanInfoViewModelNextPaymentDate = loanInfoViewModel.getNextPaymentDate();
                    }


                    // read loanInfoViewModel.nextPaymentDate == null
                    loanInfoViewModelNextPaymentDateNull = (loanInfoViewModelNextPaymentDate) == (null);
                // Only a non-null date sets bit 0x200, and only that bit gates the amount read and
                // length check below.
                if((dirtyFlags & 0x131L) != 0) {
                    if(loanInfoViewModelNextPaymentDateNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {

                    if (loanInfoViewModel != null) {
                        // read loanInfoViewModel.actualLoanAmount
                        loanInfoViewModelActualLoanAmount = loanInfoViewModel.getActualLoanAmount();
                    }


                    // read loanInfoViewModel.actualLoanAmount == null
                    loanInfoViewModelActualLoanAmountNull = (loanInfoViewModelActualLoanAmount) == (null);
                if((dirtyFlags & 0x109L) != 0) {
                    if(loanInfoViewModelActualLoanAmountNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
        }
        // deleteMode defaults to false when no list model is set;
        // LoanConverters.booleanToVisibility turns it into the check box visibility.
        if ((dirtyFlags & 0x182L) != 0) {

                // read myLoansViewModel.deleteMode
                sCheckBoxDeleteMode = (myLoansViewModel != null) ? myLoansViewModel.isDeleteMode() : false;
                // read LoanConverters.booleanToVisibility(myLoansViewModel.deleteMode)
                mMyLoansViewModelDeleteModeViewGONEViewVISIBLE = LoanConverters.booleanToVisibility(sCheckBoxDeleteMode);
        }
        if ((dirtyFlags & 0x109L) != 0) {



                // read loanInfoViewModel.actualLoanAmount == null ? @string/n_a : loanInfoViewModel.actualLoanAmount
                loanInfoViewModelActualLoanAmountNullNResources = (loanInfoViewModelActualLoanAmountNull) ? (remainingText.getResources().getString(R.string.n_a)) : (loanInfoViewModelActualLoanAmount);
                // The amount, or n_a when it is null, becomes the argument of the remaining_amount
                // format string, so a missing amount still shows that string's text around n_a.
                mValueRemainingTextResourcesGetStringRValueStringRemainingAmountActualLoanAmount = remainingText.getResources().getString(R.string.remaining_amount, loanInfoViewModelActualLoanAmountNullNResources);
        }
        // Runs only for a non-null date; loanInfoViewModelNextPaymentAmountNull ends up true when
        // the amount is null or empty, because a null amount is given length 0.
        if ((dirtyFlags & 0x200L) != 0) {


                // read loanInfoViewModel.nextPaymentAmount
                loanInfoViewModelNextPaymentAmount = (loanInfoViewModel != null) ? loanInfoViewModel.getNextPaymentAmount() : null;


                // read loanInfoViewModel.nextPaymentAmount.length()
                loanInfoViewModelNextPaymentAmountLengthEq0 = (loanInfoViewModelNextPaymentAmount != null) ? (loanInfoViewModelNextPaymentAmount.length()) : (0);
                // read loanInfoViewModel.nextPaymentAmount.length() == 0
                loanInfoViewModelNextPaymentAmountNull = (loanInfoViewModelNextPaymentAmountLengthEq0) == (0);
        }
        // With a null date the OR is true without looking at the amount; with a non-null date and
        // amount "" it is also true; only a non-null date with a non-empty amount such as "1000"
        // takes the 0x2000 path.
        if ((dirtyFlags & 0x131L) != 0) {



                // read loanInfoViewModel.nextPaymentDate == null || loanInfoViewModel.nextPaymentAmount.length() == 0
                loanInfoViewModelNextPaymentAmountNullAndandLoanInfoViewModelNextPaymentDateNullAnd = (loanInfoViewModelNextPaymentDateNull) || (loanInfoViewModelNextPaymentAmountNull);
            if((dirtyFlags & 0x131L) != 0) {
                if(loanInfoViewModelNextPaymentAmountNullAndandLoanInfoViewModelNextPaymentDateNullAnd) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // The message branch asks the row model for its text using the root's context; with no row
        // model the text stays null.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (loanInfoViewModel != null) {
                    // read loanInfoViewModel.getNextPaymentMessage(getRoot().getContext())
                    loanInfoViewModelNextPaymentMsg = loanInfoViewModel.getNextPaymentMessage(getRoot().getContext());
                }
        }
        // Reached only after a non-null date and non-empty amount; the amount is read again and
        // passed with the date, date first, into the next_payment_val format string.
        if ((dirtyFlags & 0x2000L) != 0) {



                // read loanInfoViewModel.nextPaymentAmount
                valueOfLoanInfoViewModelNextPaymentAmount = (loanInfoViewModel != null) ? loanInfoViewModel.getNextPaymentAmount() : loanInfoViewModelNextPaymentAmount;
                // read @string/next_payment_val (loanInfoViewModel.nextPaymentDate) (valueOfLoanInfoViewModelNextPaymentAmount)
                nextPaymentTextBindingAdapterStringMValueNextPaymentTextResourcesGetStringRValueStringNextPaymentValMValueNextPaymentDateMValueNextPaymentAmount = nextPaymentText.getResources().getString(R.string.next_payment_val, loanInfoViewModelNextPaymentDate, valueOfLoanInfoViewModelNextPaymentAmount);
        }
        // 0x2000 and 0x4000 are set only in this same pass when 0x131 hits, so the text chosen
        // here always reflects values just read.
        if ((dirtyFlags & 0x131L) != 0) {



                // the next payment message when the date is missing or the amount is empty, else the formatted next payment
                loanInfoViewModelNextPaymentAmountAndandLoanInfoViewModelNextPaymentMsg = loanInfoViewModelNextPaymentAmountNullAndandLoanInfoViewModelNextPaymentDateNullAnd ? loanInfoViewModelNextPaymentMsg : nextPaymentTextBindingAdapterStringMValueNextPaymentTextResourcesGetStringRValueStringNextPaymentValMValueNextPaymentDateMValueNextPaymentAmount;
        }

        if ((dirtyFlags & 0x141L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, loanInfoViewModelIsChecked);
        }
        // 0x100 is set only by invalidateAll and by the all-ones start value, so the listener is
        // attached once per full rebind rather than on every change.
        if ((dirtyFlags & 0x100L) != 0) {

            // The null first argument means no plain change listener; the adapter routes user
            // toggles to checkBoxisCheckedAttrChanged.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, null, checkBoxisCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Visibility comes from the list model, while the checked state comes from the row
            // model, so each model updates its own part of the box.
            this.checkBox.setVisibility(mMyLoansViewModelDeleteModeViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remainingText, mValueRemainingTextResourcesGetStringRValueStringRemainingAmountActualLoanAmount);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, loanInfoViewModelName);
        }
        if ((dirtyFlags & 0x131L) != 0) {

            // The chosen string is either the row model's message or the formatted date and
            // amount; setText skips it when it equals the current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextPaymentText, loanInfoViewModelNextPaymentAmountAndandLoanInfoViewModelNextPaymentMsg);
        }
    }
    // One bit per observed object or property; 0x100 requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
