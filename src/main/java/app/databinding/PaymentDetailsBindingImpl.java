/*
 * Fills one payment row from a PaymentViewModel: amount text, a date whose color fades for past
 * payments, a principal-and-interest line, and a divider whose visibility follows the model's
 * last-past flag. setPaymentViewModel, property notifications through onFieldChange, and
 * invalidateAll each set bits in mDirtyFlags under the instance lock. executeBindings later takes
 * and clears those bits, recomputing and applying only the outputs whose mask they touch. Bit 1
 * (new model, or all properties changed) and bit 128 (full refresh) are part of every mask.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

public class PaymentDetailsBindingImpl extends PaymentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows the flags to 128.
     */
    private long mDirtyFlags = -1L;

    public PaymentDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root, 1 to 4 are the views whose tags are cleared below, and 5 is
        // the view found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes,
            sViewsWithIds));
    }

    private PaymentDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // The 1 is the single observable slot for the model; slot 5, the only view found by id,
        // goes in the first constructor position.
        super(bindingComponent, root, 1, (TextView)bindings[5], (TextView)bindings[2], (TextView)bindings[1], (TextView)bindings[3], (View)bindings[4]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.amountText.setTag(null);
        this.dateText.setTag(null);
        this.partsText.setTag(null);
        this.divider.setTag(null);
        this.setRootTag(root);
        // Dirties everything so the row is filled on the first pass, even with no model.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // No property sets 128; every mask in executeBindings includes it.
            this.mDirtyFlags = 128;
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
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((PaymentViewModel)object, fieldId);
        default:
            return false;
        }
    }

    // fieldId values are the generated property ids of the bound model
    private boolean onChangeModel(PaymentViewModel model, int fieldId) {
        // Mapping: 0 to bit 1, 13 to 2, 57 to 4, 7 to 8, 66 to 16, 28 to 32 and 36 to 64. In
        // executeBindings, bit 2 drives the date text, 4 the date color, 8 the amount, 16 and 32
        // the parts text, and 64 the divider.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 13) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 57) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 66) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 28) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPaymentViewModel(PaymentViewModel model) {
        // Moves the change listener from any earlier model to this one, so stale rows stop
        // reacting to the old model.
        this.updateRegistration(0, model);
        this.mPaymentViewModel = model;
        synchronized(this) {
            // Bit 1 sits in all five masks, so a new model refreshes the whole row.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 60 is the id the setter notifies.
        if (variableId == 60) {
            setPaymentViewModel((PaymentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Clearing under the same lock the setters use keeps bits that are set during this
            // pass for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PaymentViewModel model = this.mPaymentViewModel;
        String modelInterest = null;
        int modelDividerVisibility = 0;
        int modelTextColor = 0;
        String modelDate = null;
        String modelAmounts = null;
        String modelPrincipalInterest = null;
        // 255 spans all eight bits.
        if ((dirtyFlags & 255L) != 0L) {
            String modelPrincipal = null;
            // 131 = 128|2|1 for the date text.
            if ((dirtyFlags & 131L) != 0L && model != null) {
                modelDate = model.getDate();
            }

            if ((dirtyFlags & 193L) != 0L) {
                // 193 = 128|64|1; with no model the flag counts as false before conversion.
                modelDividerVisibility = LoanConverters.booleanToVisibility((model != null ? model.isLastPast() : false));
            }

            // 177 = 128|32|16|1: principal and interest feed one formatted string, so a change to
            // either rebuilds it. With no model both format arguments are null, and the string is
            // still built.
            if ((dirtyFlags & 177L) != 0L) {
                if (model != null) {
                    modelPrincipal = model.getPrincipal();
                    modelInterest = model.getInterest();
                }

                modelPrincipalInterest = this.partsText.getResources().getString(R.string.principal_interest_value, modelPrincipal, modelInterest);
            }

            // 137 = 128|8|1 for the amount text.
            if ((dirtyFlags & 137L) != 0L && model != null) {
                modelAmounts = model.getAmounts();
            }

            if ((dirtyFlags & 133L) != 0L) {
                // 133 = 128|4|1; the past flag is inverted before it is passed on, so a missing
                // model counts as not past and gives notModelPast true.
                boolean notModelPast = !(model != null ? model.isPast() : false);
                modelTextColor = LoanConverters.textPrimaryOrFaded(this.getRoot().getContext(), notModelPast);
            }
        }

        if ((dirtyFlags & 137L) != 0L) {
            TextViewBindingAdapter.setText(this.amountText, modelAmounts);
        }

        if ((dirtyFlags & 131L) != 0L) {
            TextViewBindingAdapter.setText(this.dateText, modelDate);
        }

        // The color has its own mask, so a change only to the past flag recolors the date without
        // rewriting its text.
        if ((dirtyFlags & 133L) != 0L) {
            this.dateText.setTextColor(modelTextColor);
        }

        if ((dirtyFlags & 177L) != 0L) {
            TextViewBindingAdapter.setText(this.partsText, modelPrincipalInterest);
        }

        if ((dirtyFlags & 193L) != 0L) {
            this.divider.setVisibility(modelDividerVisibility);
        }

    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The only id lookup, filling slot 5.
        sViewsWithIds.put(R.id.l_payment_details, 5);
    }
}
