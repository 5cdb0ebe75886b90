/*
 * Wraps the action that opens a new loan from My loans as NavDirections with no arguments.
 */
package ea;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

/**
 * Directions from My loans: a new loan.
 */
public class MyLoansDirections {

    @NonNull
    public static NavDirections toNewLoan() {
        return new ActionOnlyNavDirections(R.id.my_loans_new_loan);
    }
}
