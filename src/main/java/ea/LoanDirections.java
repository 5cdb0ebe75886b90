package ea;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

/**
 * Directions from a saved loan's screen: to My loans once the loan is removed, and to its payments.
 */
public class LoanDirections {

    @NonNull
    public static NavDirections toMyLoans() {
        return new ActionOnlyNavDirections(R.id.loan_to_my_loans);
    }

    @NonNull
    public static NavDirections toLoanPayments() {
        return new ActionOnlyNavDirections(R.id.loan_to_loan_payments);
    }
}
