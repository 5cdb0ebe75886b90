package navargs;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

/**
 * Directions from the extra payment screen: to My loans when its loan was removed.
 */
public class ExtraPaymentDirections {

    @NonNull
    public static NavDirections actionLoanRemoved() {
        return new ActionOnlyNavDirections(R.id.extra_payment_loan_removed);
    }
}
