package app.database.migration;

import android.util.Log;

import app.bills.BillingCycle;

import java.math.BigDecimal;
import java.util.Calendar;

import n7.f_2;
import n7.n_2;
import n7.p_2;
import n7.r_2;

/**
 * Serializes a BillingCycle with the adapters below, so values differing only in ignored detail
 * give the same string.
 */
public final class LoanHasher {
    public static final Object LOCK = new Object();

    public static String computeHash(BillingCycle billingCycle) {
        Log.d("LOAN", "HASH Start calculating hash");
        // LOCK is public, so other code holding it also keeps hashing out.
        synchronized (LOCK) {
            String hash = new f_2()
                    .d(Calendar.class, (r_2<Calendar>) (src, typeOfSrc, context) -> {
                        if (src == null) {
                            return new n_2();
                        }
                        // Only year, month and day are kept, so time of day does not change the
                        // result. Calendar.MONTH is zero-based.
                        n_2 root = new n_2();
                        root.o("year", src.get(Calendar.YEAR));
                        root.o("month", src.get(Calendar.MONTH));
                        root.o("day", src.get(Calendar.DAY_OF_MONTH));
                        return root;
                    })
                    .d(String.class, (r_2<String>) (src, typeOfSrc, context) -> {
                        // Blank or whitespace-only strings give null, the same as a null string.
                        if (src == null || src.trim().equalsIgnoreCase("")) {
                            return null;
                        }
                        return new p_2(src);
                    })
                    .d(BigDecimal.class, (r_2<BigDecimal>) (src, typeOfSrc, context) -> {
                        if (src == null) {
                            return null;
                        }
                        // Scaled by 1000 and truncated, so 12.3456 gives 12345. Digits past the
                        // third decimal are ignored.
                        return new p_2(Long.valueOf(src.multiply(BigDecimal.valueOf(1000L)).longValue()));
                    })
                    .c()
                    .b()
                    .q(billingCycle);
            Log.d("LOAN", "HASH finished calculating hash");
            return hash;
        }
    }

}
