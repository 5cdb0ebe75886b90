/*
 * Shows a LoanViewModel's remaining amount, payoff date and next payment amount and date in four
 * TextViews, rewriting only the views whose source changed. Changes come in three ways: setModel
 * swaps the observed model and sets bit 1, property notifications reach onFieldChange and set one
 * bit each, and invalidateAll sets bit 32. mDirtyFlags is the state these share; it is always
 * touched under the instance lock. executeBindings takes and clears it in one step, then reads
 * getters and writes text only for the masks it hits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

public class LoanSummaryBindingImpl extends LoanSummaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives slots 5 to 9 to the caption labels and the guideline, the views found by id rather
     * than by tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * All bits stay set until invalidateAll narrows them to 32, so the binding reports pending
     * work from construction on.
     */
    private long mDirtyFlags = -1L;

    /**
     * Ten slots: 0 is the root, 1 to 4 are the four value views, and 5 to 9 come from
     * sViewsWithIds.
     */
    public LoanSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes,
            sViewsWithIds));
    }

    private LoanSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // Slot order differs from parameter order, so each cast names its index; for example
        // remainingAmountView is slot 1 while remainingAmountLabel is slot 5. The 1 is the single
        // observable slot used for the model.
        super(bindingComponent, root, 1, (Guideline)bindings[7], (TextView)bindings[8],
            (TextView)bindings[9], (TextView)bindings[6], (TextView)bindings[5],
            (TextView)bindings[3], (TextView)bindings[4], (TextView)bindings[2],
            (TextView)bindings[1]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.nextAmountView.setTag(null);
        this.nextDateView.setTag(null);
        this.payoffView.setTag(null);
        this.remainingAmountView.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        this.setRootTag(root);
        // Dirties everything so the first pass fills all four views even before a model is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // No property sets 32; every view mask below includes it, for example 35 = 32|2|1, so
            // a full refresh touches each view.
            this.mDirtyFlags = 32;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, by setModel; false for any other slot tells the base
        // class nothing needs rebinding.
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((LoanViewModel)object, fieldId);
        default:
            return false;
        }
    }

    // fieldId values are the generated property ids of the bound model
    private boolean onChangeModel(LoanViewModel model, int fieldId) {
        // Id 0 means all properties changed and sets bit 1, which every mask includes; the others
        // map 67 to 2, 64 to 4, 47 to 8 and 52 to 16. Returning true asks for a rebind, while an
        // unknown id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 67) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 64) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 47) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 52) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setModel(LoanViewModel model) {
        // Moves the change listener from any previous model to this one in slot 0, so the old
        // model's notifications stop arriving.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            // Bit 1 is in all four view masks, so a new model, including null, refreshes every
            // view.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 38 is the id the setter notifies.
        if (variableId == 38) {
            setModel((LoanViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing together under the lock means a change that arrives while the
            // views are being written sets fresh bits for another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        LoanViewModel model = this.model;
        String modelPayoffDateString = null;
        boolean viewModelNextPaymentAmountIsNull = false;
        String modelNextPaymentAmount = null;
        boolean viewModelNextPaymentDateIsNull = false;
        String modelNextPaymentDate = null;
        String modelRemainingAmount = null;
        // 63 spans all six bits; with no bit set, no getter is called.
        if ((dirtyFlags & 63L) != 0L) {
            // 37 = 32|4|1: a full refresh, bit 4 or a new model reloads the payoff date.
            if ((dirtyFlags & 37L) != 0L && model != null) {
                modelPayoffDateString = model.getPayoffDateString();
            }

            // 41 = 32|8|1; the null test covers both a null getter result and a missing model.
            if ((dirtyFlags & 41L) != 0L) {
                if (model != null) {
                    modelNextPaymentAmount = model.getNextPaymentAmount();
                }

                viewModelNextPaymentAmountIsNull = modelNextPaymentAmount == null;
            }

            // 49 = 32|16|1 for the next payment date.
            if ((dirtyFlags & 49L) != 0L) {
                if (model != null) {
                    modelNextPaymentDate = model.getNextPaymentDate();
                }

                viewModelNextPaymentDateIsNull = modelNextPaymentDate == null;
            }

            // 35 = 32|2|1 for the remaining amount.
            if ((dirtyFlags & 35L) != 0L && model != null) {
                modelRemainingAmount = model.getRemainingAmount();
            }
        }

        if ((dirtyFlags & 41L) != 0L) {
            // A null value shows the n_a string instead. For example, with no model and flags 32,
            // both next-payment views show it, while the payoff and remaining amount views get
            // null text.
            modelNextPaymentAmount = viewModelNextPaymentAmountIsNull ? this.nextAmountView.getResources().getString(R.string.n_a) : modelNextPaymentAmount;
            TextViewBindingAdapter.setText(this.nextAmountView, modelNextPaymentAmount);
        }

        if ((dirtyFlags & 49L) != 0L) {
            modelNextPaymentDate = viewModelNextPaymentDateIsNull ? this.nextDateView.getResources().getString(R.string.n_a) : modelNextPaymentDate;
            TextViewBindingAdapter.setText(this.nextDateView, modelNextPaymentDate);
        }

        if ((dirtyFlags & 37L) != 0L) {
            TextViewBindingAdapter.setText(this.payoffView, modelPayoffDateString);
        }

        if ((dirtyFlags & 35L) != 0L) {
            TextViewBindingAdapter.setText(this.remainingAmountView, modelRemainingAmount);
        }

    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_l_RemainingAmount, 5);
        sViewsWithIds.put(R.id.tv_l_PayoffDate, 6);
        sViewsWithIds.put(R.id.g_p_center, 7);
        sViewsWithIds.put(R.id.tv_l_NextPaymentAmount, 8);
        sViewsWithIds.put(R.id.tv_l_NextPaymentDate, 9);
    }
}
