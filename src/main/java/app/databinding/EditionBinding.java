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
 * Base binding for the edition layout. It holds one final reference per view, so callers can reach
 * views without looking them up. The view model is kept in a protected field for the concrete
 * binding to read.
 */
public abstract class EditionBinding extends ViewDataBinding {
    public final MaterialButton viewScheduleButton;
    public final MaterialCardView paymentCard;
    public final MaterialCardView saveLoanCard;
    public final TextView titleView;
    public final LinearLayout firstPaymentDateLayout;
    public final LinearLayout payOffDateLayout;
    public final MaterialRadioButton paydayRadio;
    public final MaterialRadioButton startDateRadio;
    public final TextView paydayLabel;
    public final TextView currencyLayout;
    public final TextView startDateLabel;
    public final TextView interestLabel;
    public final TextView interestAccrualLabel;
    public final TextView startDateInput;
    public final TextView payOffDateLabel;
    public final TextView currencyInput;
    public final TextView interestAccrualInput;
    protected EditionViewModel viewModel;

    /**
     * Every view argument is stored as given, with no null check. localFieldCount is passed to
     * ViewDataBinding as the number of observable fields that subclasses may register.
     */
    protected EditionBinding(Object bindingComponent, View root, int localFieldCount,
                          MaterialButton viewScheduleButton, MaterialCardView paymentCard,
                          MaterialCardView saveLoanCard, TextView titleView,
                          LinearLayout firstPaymentDateLayout, LinearLayout payOffDateLayout,
                          MaterialRadioButton paydayRadio, MaterialRadioButton startDateRadio,
                          TextView paydayLabel, TextView currencyLayout, TextView startDateLabel,
                          TextView interestLabel, TextView interestAccrualLabel,
                          TextView startDateInput, TextView payOffDateLabel,
                          TextView currencyInput, TextView interestAccrualInput) {
        super(bindingComponent, root, localFieldCount);
        this.viewScheduleButton = viewScheduleButton;
        this.paymentCard = paymentCard;
        this.saveLoanCard = saveLoanCard;
        this.titleView = titleView;
        this.firstPaymentDateLayout = firstPaymentDateLayout;
        this.payOffDateLayout = payOffDateLayout;
        this.paydayRadio = paydayRadio;
        this.startDateRadio = startDateRadio;
        this.paydayLabel = paydayLabel;
        this.currencyLayout = currencyLayout;
        this.startDateLabel = startDateLabel;
        this.interestLabel = interestLabel;
        this.interestAccrualLabel = interestAccrualLabel;
        this.startDateInput = startDateInput;
        this.payOffDateLabel = payOffDateLabel;
        this.currencyInput = currencyInput;
        this.interestAccrualInput = interestAccrualInput;
    }

    /**
     * Accepts null, which leaves the binding with no view model.
     */
    public abstract void setViewModel(@Nullable EditionViewModel viewModel);
}
