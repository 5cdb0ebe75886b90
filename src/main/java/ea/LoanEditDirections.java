package ea;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

/**
 * Directions from the calculator (the draft loan): to the draft's schedule, and to the saved loan's
 * screen (its calculator tab first) once the draft is saved.
 */
public class LoanEditDirections {

    @NonNull
    public static NavDirections toSchedule() {
        return new ActionOnlyNavDirections(R.id.loan_calc_to_schedule);
    }

    @NonNull
    public static NavDirections toSavedLoan() {
        return new ActionOnlyNavDirections(R.id.loan_calc_saved);
    }
}
