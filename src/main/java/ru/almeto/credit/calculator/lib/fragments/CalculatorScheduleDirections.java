/*
 * Navigation directions from the calculator schedule screen. One action takes no arguments and
 * leads to the save-schedule destination. EarlyRepaymentCalcAction leads to the early repayment
 * calculation destination and carries a payment id, payment date, calculator flag and loan id.
 * Callers take an action from a static factory and chain its setters, then hand it to navigation,
 * which reads getActionId and getArguments. Arguments sit in an untyped map until getArguments
 * copies them into a Bundle, with a default for every key never set.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

public class CalculatorScheduleDirections {

    @NonNull
    public static NavDirections toSaveSchedule() {
        return new ActionOnlyNavDirections(R.id.loan_calc_schedule_save);
    }

    @NonNull
    public static EarlyRepaymentCalcAction toEarlyRepaymentCalc() {
        return new EarlyRepaymentCalcAction();
    }

    public static class EarlyRepaymentCalcAction implements NavDirections {
        /**
         * A raw map keyed by argument name. Whether a key is present is tracked apart from its
         * value, and equals depends on that. Only payment_id and payment_date have setters, so
         * is_calculator and loan_id always fall back to their defaults here.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        @NonNull
        public EarlyRepaymentCalcAction setPaymentId(long paymentId) {
            // The value is stored boxed as a Long, and getArguments and the getters cast it back
            // to Long.
            arguments.put("payment_id", paymentId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public EarlyRepaymentCalcAction setPaymentDate(long paymentDate) {
            arguments.put("payment_date", paymentDate);
            return this;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // All four keys are always written, so the destination never sees a missing one. The
            // defaults are -1 for payment_id and loan_id, 0 for payment_date and true for
            // is_calculator. Example: setPaymentId(7) alone yields payment_id 7, payment_date 0,
            // is_calculator true and loan_id -1.
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("payment_id")) {
                long paymentId = (Long)arguments.get("payment_id");
                __outBundle.putLong("payment_id", paymentId);
            } else {
                __outBundle.putLong("payment_id", -1L);
            }
            if (arguments.containsKey("payment_date")) {
                long paymentDate = (Long)arguments.get("payment_date");
                __outBundle.putLong("payment_date", paymentDate);
            } else {
                __outBundle.putLong("payment_date", 0L);
            }
            if (arguments.containsKey("is_calculator")) {
                boolean isCalculator = (Boolean)arguments.get("is_calculator");
                __outBundle.putBoolean("is_calculator", isCalculator);
            } else {
                __outBundle.putBoolean("is_calculator", true);
            }
            if (arguments.containsKey("loan_id")) {
                long loanId = (Long)arguments.get("loan_id");
                __outBundle.putLong("loan_id", loanId);
            } else {
                __outBundle.putLong("loan_id", -1L);
            }
            return __outBundle;
        }

        @IdRes
        @Override
        public int getActionId() {
            return R.id.loan_payments_calc_early_repayment;
        }

        /**
         * The getters read the map, and a key that was never set reads as the default that
         * getArguments writes.
         */
        public boolean isCalculator() {
            return arguments.containsKey("is_calculator") ? (Boolean)arguments.get("is_calculator") : true;
        }

        public long getLoanId() {
            return arguments.containsKey("loan_id") ? (Long)arguments.get("loan_id") : -1L;
        }

        public long getPaymentDate() {
            return arguments.containsKey("payment_date") ? (Long)arguments.get("payment_date") : 0L;
        }

        /**
         * Key presence is compared as well as value. An action given setPaymentId(-1) is therefore
         * unequal to one never given a payment id, even though both read -1 and build identical
         * Bundles.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            EarlyRepaymentCalcAction that = (EarlyRepaymentCalcAction) object;
            if (arguments.containsKey("payment_id") != that.arguments.containsKey("payment_id")) {
                return false;
            }
            if (getPaymentId() != that.getPaymentId()) {
                return false;
            }
            if (arguments.containsKey("payment_date") != that.arguments.containsKey("payment_date")) {
                return false;
            }
            if (getPaymentDate() != that.getPaymentDate()) {
                return false;
            }
            if (arguments.containsKey("is_calculator") != that.arguments.containsKey("is_calculator")) {
                return false;
            }
            if (isCalculator() != that.isCalculator()) {
                return false;
            }
            if (arguments.containsKey("loan_id") != that.arguments.containsKey("loan_id")) {
                return false;
            }
            if (getLoanId() != that.getLoanId()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public long getPaymentId() {
            return arguments.containsKey("payment_id") ? (Long)arguments.get("payment_id") : -1L;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each long is folded into an int by XOR of its high and low 32 bits. Only the
            // effective values are hashed, not key presence, so actions that differ only by
            // presence share a hash, which stays consistent with equals.
            result = 31 * result + (int)(getPaymentId() ^ (getPaymentId() >>> 32));
            result = 31 * result + (int)(getPaymentDate() ^ (getPaymentDate() >>> 32));
            result = 31 * result + (isCalculator() ? 1 : 0);
            result = 31 * result + (int)(getLoanId() ^ (getLoanId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The string shows effective values, defaults included, so an unset payment id prints
            // as -1.
            return "LoanPaymentsCalcEarlyRepayment(actionId=" + getActionId() + "){" +
                   "paymentId=" + getPaymentId() +
                   ", paymentDate=" + getPaymentDate() +
                   ", isCalculator=" + isCalculator() +
                   ", loanId=" + getLoanId() +
               "}";
        }

        /**
         * Private, so instances come only from toEarlyRepaymentCalc.
         */
        private EarlyRepaymentCalcAction() {
        }
    }
}
