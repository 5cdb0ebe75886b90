/*
 * Switches a loan list layout between the list and an empty-state layout from one flag,
 * isEmptyList, on a MyLoansViewModel. setMyLoansViewModel registers the model in slot 0 and marks
 * bit 0x1; a change with field id 18 marks 0x2; invalidateAll sets 0x4. Any of the three bits
 * makes executeBindings read the flag and set both visibilities at once: the empty layout gets
 * booleanToVisibility(flag) and the list gets booleanToVisibility(!flag). Flags are read and
 * written only under synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public class MyLoansListBindingImpl extends MyLoansListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image and text are found by id in slots 3 and 4; slots 0 to 2 are the root frame,
        // the empty layout and the list.
        sViewsWithIds.put(R.id.iv_Empty, 3);
        sViewsWithIds.put(R.id.tv_Empty, 4);
    }
    private final FrameLayout rootFrame;
    /**
     * Not part of the base class, so only this class sets its visibility.
     */
    private final android.widget.LinearLayout emptyLayout;

    public MyLoansListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 5 slots, 0 to 4, for this layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MyLoansListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used by setMyLoansViewModel as slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.emptyLayout = (android.widget.LinearLayout) bindings[1];
        this.emptyLayout.setTag(null);
        this.loansList.setTag(null);
        setRootTag(root);
        // First pass with no model: isEmptyList stays false, so the empty layout gets
        // booleanToVisibility(false) and the list gets booleanToVisibility(true).
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is one of the three bits in the 0x7 mask, so it is enough to force both
            // visibilities to be recomputed.
            mDirtyFlags = 0x4L;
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
        // Only slot 0 is registered; any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMyLoansViewModel((ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel) object, fieldId);
        }
        return false;
    }
    // Field id 0 means that every property of the view model changed
    private boolean onChangeMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel, int fieldId) {
        // Any id other than 0 and 18 sets no bit and returns false, so it causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMyLoansViewModel(ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel MyLoansViewModel) {
        // Switches slot 0 to the new model so its changes arrive as localFieldId 0.
        updateRegistration(0, MyLoansViewModel);
        this.mMyLoansViewModel = MyLoansViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 95 is the id the setter notifies.
        if (variableId == 95) {
            setMyLoansViewModel((MyLoansViewModel) variable);
        } else {
            // Any id other than 95 is not a variable of this layout.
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
        MyLoansViewModel myLoansViewModel = mMyLoansViewModel;
        boolean myLoansViewModelEmptyList = false;
        int emptyLayoutVisibility = 0;
        int loansListAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        // 0x7 covers all three bits, so every reason for a pass does the same work; with no model
        // the flag stays false.
        if ((dirtyFlags & 0x7L) != 0) {


                if (myLoansViewModel != null) {
                    // read myLoansViewModel.emptyList
                    myLoansViewModelEmptyList = myLoansViewModel.isEmptyList();
                }
                // read LoanConverters.booleanToVisibility(myLoansViewModel.emptyList)
                emptyLayoutVisibility = LoanConverters.booleanToVisibility(myLoansViewModelEmptyList);
                // read LoanConverters.booleanToVisibility(!myLoansViewModel.emptyList)
                loansListAndroidVisibilityVISIBLEAndroidVisibilityGONE = LoanConverters.booleanToVisibility(!myLoansViewModelEmptyList);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views are written in the same step from one flag read, so they never reflect
            // two different values of it.
            this.emptyLayout.setVisibility(emptyLayoutVisibility);
            this.loansList.setVisibility(loansListAndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
    }
    // One bit per observed object or property; 0x4 requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
