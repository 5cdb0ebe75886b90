/*
 * Checks one ExtraPay each time validate runs. The getters only report the last run, so before the
 * first run isValid is false and both errors are null.
 */
package loan.calculator;

import java.math.BigDecimal;

import ru.almeto.credit.calculator.R;

/**
 * Checks an extra payment; the errors are string resource ids, null when the field is fine.
 */
public class ExtraPayValidator {
    private final ExtraPay extraPay;
    private Integer paymentError;
    private Integer repetitionDurationError;
    private boolean valid;

    public ExtraPayValidator(ExtraPay extraPay) {
        this.extraPay = extraPay;
    }

    public void validate() {
        paymentError = null;
        repetitionDurationError = null;
        // A null, zero or negative amount fails, while a positive amount such as 0.01 passes.
        if (extraPay.getAmount() == null || extraPay.getAmount().compareTo(BigDecimal.ZERO) <= 0)
            paymentError = R.string.error_amount_not_set;
        // Only a repeating payment needs a duration and days. Both share one error, so the days
        // error shows only once the duration is set.
        if (extraPay.getRepeatMode() != 0) {
            if (extraPay.getRepeatDuration() == null || extraPay.getRepeatDuration() < 1)
                repetitionDurationError = R.string.error_repeat_duration_not_set;
            else if (extraPay.getRepeatDays() == null || extraPay.getRepeatDays().isEmpty())
                repetitionDurationError = R.string.error_repeat_days_not_set;
        }
        // A missing date has no message of its own but still makes the payment invalid.
        valid = extraPay.getDate() != null && paymentError == null && repetitionDurationError == null;
    }

    public boolean isValid() {
        return valid;
    }

    public Integer getPaymentError() {
        return paymentError;
    }

    public Integer getRepetitionDurationError() {
        return repetitionDurationError;
    }
}
