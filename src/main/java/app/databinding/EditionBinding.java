/*
 * Holds typed references to the views of a layout that offers a monthly and a yearly option, each
 * with its own card, row, radio button and several text views, plus a subscribe button, a
 * description text and a cancel text. A subclass passes every view in through the constructor and
 * implements setViewModel. The protected viewModel field is where that subclass can keep the model
 * it binds.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;

/**
 * Every view field is public and final, so it is set once in the constructor and then stays fixed
 * for the life of the binding.
 */
public abstract class EditionBinding extends ViewDataBinding {
    public final MaterialButton bSubscribe;
    public final MaterialCardView cMonthly;
    public final MaterialCardView cYearly;
    public final TextView descriptionText;
    public final LinearLayout llMonthly;
    public final LinearLayout llYearly;
    public final MaterialRadioButton monthlyRadio;
    public final MaterialRadioButton yearlyRadio;
    public final TextView monthlyPriceText;
    public final TextView tvCancelSubscription;
    public final TextView tvMonthly;
    public final TextView monthlyCurrentText;
    public final TextView monthlyFreeDaysText;
    public final TextView yearlyFreeDaysText;
    public final TextView tvYearly;
    public final TextView yearlyPriceText;
    public final TextView yearlyCurrentText;
    /**
     * Protected rather than final so the subclass's setViewModel can replace it after
     * construction.
     */
    protected EditionViewModel viewModel;

    protected EditionBinding(Object bindingComponent, View root, int localFieldCount,
                          MaterialButton bSubscribe, MaterialCardView cMonthly,
                          MaterialCardView cYearly, TextView descriptionText,
                          LinearLayout llMonthly, LinearLayout llYearly,
                          MaterialRadioButton monthlyRadio, MaterialRadioButton yearlyRadio,
                          TextView monthlyPriceText, TextView tvCancelSubscription, TextView tvMonthly,
                          TextView monthlyCurrentText, TextView monthlyFreeDaysText,
                          TextView yearlyFreeDaysText, TextView tvYearly,
                          TextView yearlyPriceText, TextView yearlyCurrentText) {
        // localFieldCount goes to ViewDataBinding and sets how many observable fields the binding
        // can track.
        super(bindingComponent, root, localFieldCount);
        this.bSubscribe = bSubscribe;
        this.cMonthly = cMonthly;
        this.cYearly = cYearly;
        this.descriptionText = descriptionText;
        this.llMonthly = llMonthly;
        this.llYearly = llYearly;
        this.monthlyRadio = monthlyRadio;
        this.yearlyRadio = yearlyRadio;
        this.monthlyPriceText = monthlyPriceText;
        this.tvCancelSubscription = tvCancelSubscription;
        this.tvMonthly = tvMonthly;
        this.monthlyCurrentText = monthlyCurrentText;
        this.monthlyFreeDaysText = monthlyFreeDaysText;
        this.yearlyFreeDaysText = yearlyFreeDaysText;
        this.tvYearly = tvYearly;
        this.yearlyPriceText = yearlyPriceText;
        this.yearlyCurrentText = yearlyCurrentText;
    }

    public abstract void setViewModel(@Nullable EditionViewModel viewModel);
}
