/*
 * Fills the four value text views of the loan details layout from a MyLoansViewModel, showing the
 * n_a string wherever a property is null. setMyLoansViewModel registers the model in observable
 * slot 0, marks bit 0x1 dirty and requests a rebind. Later property changes reach onFieldChange,
 * which maps each field id to a single dirty bit. executeBindings then takes and clears the flags
 * under the lock, re-reads only the properties whose masks hit the snapshot, and writes only the
 * matching views. Every read and write of mDirtyFlags goes through synchronized(this), so setters
 * and change callbacks never overwrite one another's bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public class LoanDetailsBindingImpl extends LoanDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill slots 5 to 9 of the array mapBindings returns; the root and the
        // four value texts take slots 0 to 4, which is why the constructor reads bindings[0] to
        // bindings[4] and clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_l_mRemainingAmount, 5);
        sViewsWithIds.put(R.id.tv_l_mRepaymentDate, 6);
        sViewsWithIds.put(R.id.g_m_center, 7);
        sViewsWithIds.put(R.id.tv_l_mNextPaymentAmount, 8);
        sViewsWithIds.put(R.id.tv_l_mNextPaymentDate, 9);
    }
    /**
     * Slot 0 of the bindings array; it is kept only so its tag can be cleared.
     */
    private final ConstraintLayout rootLayout;

    public LoanDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns an array of 10 entries, one per slot 0 to 9; the
        // private constructor then casts each slot to the type the base constructor expects at
        // that position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoanDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots, matching the single slot 0 that setMyLoansViewModel
        // registers; the casts must follow the base constructor's parameter order, e.g.
        // bindings[7] is the center guideline and bindings[1] the remaining amount text.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags only served to locate the views during mapBindings; clearing them leaves each
        // view's tag free for other use.
        this.rootLayout.setTag(null);
        this.nextPaymentAmountText.setTag(null);
        this.nextPaymentDateText.setTag(null);
        this.remainingAmountText.setTag(null);
        this.repaymentDateText.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Forces a first pass even before a view model is set; with a null model every property
        // stays null, so each of the four texts shows n_a.
        invalidateAll();
    }

    /**
     * Replaces all flags with 0x20 instead of OR-ing; 0x20 is part of every mask executeBindings
     * tests (0x23, 0x25, 0x29, 0x31), so all four texts are recomputed.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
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
        // Only slot 0 is registered here; a callback from any other slot returns false, which
        // tells the base class that no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeMyLoansViewModel((ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel) object, fieldId);
        }
        return false;
    }
    // Field id 0 means that every property of the view model changed
    private boolean onChangeMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel, int fieldId) {
        // Each id sets its own bit, and executeBindings tests bits through masks: bit 0x2 (id 14)
        // is only in 0x23, so only remainingAmountText is recomputed; 0x4 (id 71) is in 0x25 for
        // repaymentDateText, 0x8 (id 50) in 0x29 for nextPaymentAmountText and 0x10 (id 52) in
        // 0x31 for nextPaymentDateText, while 0x1 is in all four.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 50) {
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
        // Unknown ids set no bit and return false, so they trigger no rebind.
        return false;
    }

    @Override
    public void setMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel) {
        // updateRegistration stops listening to the model previously in slot 0 and starts
        // listening to the new one, so later change callbacks arrive with localFieldId 0.
        updateRegistration(0, MyLoansViewModel);
        this.mMyLoansViewModel = MyLoansViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The binding is itself observable; this notifies anyone watching it that the variable was
        // replaced.
        notifyPropertyChanged(27);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setter calls before the next frame share one pass.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 27 is the id the setter notifies.
        if (variableId == 27) {
            setMyLoansViewModel((MyLoansViewModel) variable);
        } else {
            // Any other id is not a variable of this layout; returning false tells the caller
            // nothing was applied.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change reported during this
        // pass sets a fresh bit and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MyLoansViewModel myLoansViewModel = mMyLoansViewModel;
        java.lang.String debtNResources = null;
        java.lang.String repaymentDate = null;
        java.lang.String nextPaymentDateNResources = null;
        boolean repaymentDateNull = false;
        java.lang.String nextPaymentAmountStr = null;
        java.lang.String debt = null;
        java.lang.String tvLMNextPaymentAmountValAndroidStringRNnoA = null;
        boolean debtNull = false;
        boolean nextPaymentAmountStrNull = false;
        java.lang.String nextPaymentDate = null;
        java.lang.String tvLMrepaymentDateValAndroidStringRNnoA = null;
        boolean nextPaymentDateNull = false;
        // 0x3f covers bits 0x1 through 0x20, so any observed change or an invalidation enters the
        // read phase.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x23L) != 0) {

                    // A null view model leaves debt null, so the text falls back to n_a instead of
                    // throwing.
                    if (myLoansViewModel != null) {
                        // read myLoansViewModel.debt
                        debt = myLoansViewModel.getDebt();
                    }


                    // read myLoansViewModel.debt == null
                    debtNull = (debt) == (null);
                if((dirtyFlags & 0x23L) != 0) {
                    if(debtNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {

                    if (myLoansViewModel != null) {
                        // read myLoansViewModel.repaymentDate
                        repaymentDate = myLoansViewModel.getRepaymentDate();
                    }


                    // read myLoansViewModel.repaymentDate == null
                    repaymentDateNull = (repaymentDate) == (null);
                if((dirtyFlags & 0x25L) != 0) {
                    if(repaymentDateNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {

                    if (myLoansViewModel != null) {
                        // read myLoansViewModel.nextPaymentAmountStr
                        nextPaymentAmountStr = myLoansViewModel.getNextPaymentAmountStr();
                    }


                    // read myLoansViewModel.nextPaymentAmountStr == null
                    nextPaymentAmountStrNull = (nextPaymentAmountStr) == (null);
                if((dirtyFlags & 0x29L) != 0) {
                    if(nextPaymentAmountStrNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                    if (myLoansViewModel != null) {
                        // read myLoansViewModel.nextPaymentDate
                        nextPaymentDate = myLoansViewModel.getNextPaymentDate();
                    }


                    // read myLoansViewModel.nextPaymentDate == null
                    nextPaymentDateNull = (nextPaymentDate) == (null);
                if((dirtyFlags & 0x31L) != 0) {
                    if(nextPaymentDateNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        // Each value falls back to the n_a resource only when the property is null; an empty
        // string is not null and is shown as it is, leaving the text blank.
        if ((dirtyFlags & 0x29L) != 0) {

                // The fallback string is loaded through the target view's own resources, so it
                // follows that view's configuration.
                tvLMNextPaymentAmountValAndroidStringRNnoA = nextPaymentAmountStrNull ? nextPaymentAmountText.getResources().getString(R.string.n_a) : nextPaymentAmountStr;
        }
        if ((dirtyFlags & 0x31L) != 0) {

                nextPaymentDateNResources = nextPaymentDateNull ? nextPaymentDateText.getResources().getString(R.string.n_a) : nextPaymentDate;
        }
        if ((dirtyFlags & 0x23L) != 0) {
                debtNResources = debtNull ? remainingAmountText.getResources().getString(R.string.n_a) : debt;
        }
        if ((dirtyFlags & 0x25L) != 0) {

                tvLMrepaymentDateValAndroidStringRNnoA = repaymentDateNull ? repaymentDateText.getResources().getString(R.string.n_a) : repaymentDate;
        }

        // Views are written only when their mask hits, so a change with id 50 (bit 0x8) rewrites
        // nextPaymentAmountText alone; TextViewBindingAdapter.setText also leaves a view untouched
        // when the new text equals the current one.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextPaymentDateText, nextPaymentDateNResources);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextPaymentAmountText, tvLMNextPaymentAmountValAndroidStringRNnoA);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remainingAmountText, debtNResources);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repaymentDateText, tvLMrepaymentDateValAndroidStringRNnoA);
        }
    }
    // One bit per observed object or property; 0x20 requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
