/*
 * Copies the extra payment screen's three arguments from a Bundle into a map in fromBundle, and
 * the typed getters unbox them from that map.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Arguments of nav_extra_payment, read from the destination's bundle. A missing key gives the
 * graph's default: payment id -1, payment date 0, is_new_payment false.
 */
public class ExtraPaymentArgs {
    private final HashMap arguments = new HashMap();

    /**
     * Private, so fromBundle is the only way to obtain an instance.
     */
    private ExtraPaymentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ExtraPaymentArgs fromBundle(@NonNull Bundle bundle) {
        ExtraPaymentArgs __result = new ExtraPaymentArgs();
        bundle.setClassLoader(ExtraPaymentArgs.class.getClassLoader());
        // Missing keys get their defaults here, so the map holds all three keys and no getter
        // unboxes a null.
        __result.arguments.put("payment_id", bundle.getLong("payment_id", -1L));
        __result.arguments.put("payment_date", bundle.getLong("payment_date", 0L));
        __result.arguments.put("is_new_payment", bundle.getBoolean("is_new_payment", false));
        return __result;
    }

    public long getPaymentId() {
        return (Long) arguments.get("payment_id");
    }

    public long getPaymentDate() {
        return (Long) arguments.get("payment_date");
    }

    public boolean getIsNewPayment() {
        return (Boolean) arguments.get("is_new_payment");
    }
}
