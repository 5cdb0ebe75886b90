/*
 * Holds the read-only loan summary layout: four value TextViews, each paired with a caption label,
 * placed against a guideline, plus a slot for a LoanViewModel. The constructor only stores the
 * views it is given. setModel is abstract, and the protected model field keeps whatever a subclass
 * binds.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

public abstract class LoanSummaryBinding extends ViewDataBinding {
    public final Guideline guideline;
    public final TextView nextAmountLabel;
    public final TextView nextDateLabel;
    public final TextView payoffLabel;
    public final TextView remainingAmountLabel;
    public final TextView nextAmountView;
    public final TextView nextDateView;
    public final TextView payoffView;
    public final TextView remainingAmountView;

    /**
     * Labels and values all share the TextView type, so the compiler cannot catch a swapped
     * argument; position alone decides which field gets each view.
     */
    protected LoanSummaryBinding(Object bindingComponent, View root, int localFieldCount,
        Guideline guideline, TextView nextAmountLabel, TextView nextDateLabel, TextView payoffLabel,
        TextView remainingAmountLabel, TextView nextAmountView, TextView nextDateView, TextView payoffView,
        TextView remainingAmountView) {
        super(bindingComponent, root, localFieldCount);
        this.guideline = guideline;
        this.nextAmountLabel = nextAmountLabel;
        this.nextDateLabel = nextDateLabel;
        this.payoffLabel = payoffLabel;
        this.remainingAmountLabel = remainingAmountLabel;
        this.nextAmountView = nextAmountView;
        this.nextDateView = nextDateView;
        this.payoffView = payoffView;
        this.remainingAmountView = remainingAmountView;
    }

    public abstract void setModel(LoanViewModel model);

    protected LoanViewModel model;
}
