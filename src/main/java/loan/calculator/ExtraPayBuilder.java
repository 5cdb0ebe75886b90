/*
 * Fills a single ExtraPay through chained calls. The repetition fields keep their defaults: mode
 * 0, duration null and no days.
 */
package loan.calculator;

import java.math.BigDecimal;
import java.util.Calendar;

public class ExtraPayBuilder {
    /**
     * build returns this same object rather than a copy, so any with-call after build changes the
     * payment already returned.
     */
    private final ExtraPay extraPay = new ExtraPay();

    public ExtraPayBuilder withDate(Calendar date) {
        extraPay.setDate(date);
        return this;
    }

    public ExtraPayBuilder withAmount(BigDecimal amount) {
        extraPay.setAmount(amount);
        return this;
    }

    public ExtraPayBuilder withLoanChangeType(int loanChangeType) {
        extraPay.setLoanChangeType(loanChangeType);
        return this;
    }

    public ExtraPayBuilder withNextPaymentType(int nextPaymentType) {
        extraPay.setNextPaymentType(nextPaymentType);
        return this;
    }

    public ExtraPay build() {
        return extraPay;
    }
}
