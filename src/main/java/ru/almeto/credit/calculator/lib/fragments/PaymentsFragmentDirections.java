/*
 * Navigation directions from the payments screen. Two actions carry no arguments and lead to the
 * payments edit and rollback destinations. EarlyRepaymentAction leads to the early repayment
 * destination and carries a payment id, payment date, calculator flag and loan id. A caller takes
 * the action from toEarlyRepayment and chains setPaymentId and setPaymentDate. Navigation then
 * reads getActionId and getArguments, and the latter turns the argument map into a Bundle with
 * defaults filled in.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.almeto.credit.calculator.R;

public class PaymentsFragmentDirections {

    @NonNull
    public static EarlyRepaymentAction toEarlyRepayment() {
        return new EarlyRepaymentAction();
    }

    @NonNull
    public static NavDirections toPaymentsEdit() {
        return new ActionOnlyNavDirections(R.id.loan_payments_edit);
    }

    @NonNull
    public static NavDirections toPaymentsRollback() {
        return new ActionOnlyNavDirections(R.id.loan_payments_rollback);
    }

    public static class EarlyRepaymentAction implements NavDirections {
        /**
         * Holds only the arguments that were explicitly set. A missing key means "use the
         * default", which differs from a key set to the default value as far as equals is
         * concerned.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        @NonNull
        public EarlyRepaymentAction setPaymentId(long paymentId) {
            // The value is boxed into a Long, and every reader casts it back to Long.
            arguments.put("payment_id", paymentId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public EarlyRepaymentAction setPaymentDate(long paymentDate) {
            arguments.put("payment_date", paymentDate);
            return this;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // The Bundle always holds all four keys. Unset ones get -1 for payment_id and loan_id,
            // 0 for payment_date and false for is_calculator. Example: setPaymentDate(1000) alone
            // gives payment_id -1, payment_date 1000, is_calculator false and loan_id -1.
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
                // No setter in this class writes is_calculator or loan_id, so these two always
                // take their defaults; here is_calculator is false.
                __outBundle.putBoolean("is_calculator", false);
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
            return R.id.loan_payments_early_repayment;
        }

        /**
         * These getters read the raw map, and a key never set reads as the default written by
         * getArguments.
         */
        public boolean isCalculator() {
            return arguments.containsKey("is_calculator") ? (Boolean)arguments.get("is_calculator") : false;
        }

        public long getLoanId() {
            return arguments.containsKey("loan_id") ? (Long)arguments.get("loan_id") : -1L;
        }

        public long getPaymentDate() {
            return arguments.containsKey("payment_date") ? (Long)arguments.get("payment_date") : 0L;
        }

        /**
         * Two actions are equal only if each key is present in both or absent in both and the
         * effective values match. Setting payment_id to -1 therefore breaks equality with an
         * untouched action, though both produce the same Bundle.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            EarlyRepaymentAction that = (EarlyRepaymentAction) object;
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
            // Each long is hashed by XOR of its upper and lower halves truncated to int, and the
            // boolean adds 1 or 0. Key presence is left out, which equals allows because equal
            // actions still hash alike.
            result = 31 * result + (int)(getPaymentId() ^ (getPaymentId() >>> 32));
            result = 31 * result + (int)(getPaymentDate() ^ (getPaymentDate() >>> 32));
            result = 31 * result + (isCalculator() ? 1 : 0);
            result = 31 * result + (int)(getLoanId() ^ (getLoanId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "LoanPaymentsEarlyRepayment(actionId=" + getActionId() + "){" +
                   "paymentId=" + getPaymentId() +
                   ", paymentDate=" + getPaymentDate() +
                   ", isCalculator=" + isCalculator() +
                   ", loanId=" + getLoanId() +
               "}";
        }

        /**
         * Private, so toEarlyRepayment is the only way to get an instance.
         */
        private EarlyRepaymentAction() {
        }
    }
}
