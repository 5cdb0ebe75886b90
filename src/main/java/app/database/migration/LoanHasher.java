/*
 * Serializes a BillingCycle to a JSON string with Gson, as a content fingerprint of the loan. Only
 * fields marked with Gson's Expose annotation are written. Three custom serializers make the
 * output depend only on the calendar date, on non-blank text and on money values to three decimal
 * places. One shared lock makes concurrent calls run one at a time.
 */
package app.database.migration;

import android.util.Log;

import app.bills.BillingCycle;

import java.math.BigDecimal;
import java.util.Calendar;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

public final class LoanHasher {
    /**
     * Public, so other code can synchronize on the same monitor as computeHash.
     */
    public static final Object LOCK = new Object();

    public static String computeHash(BillingCycle billingCycle) {
        Log.d("LOAN", "HASH Start calculating hash");
        synchronized (LOCK) {
            // A new Gson instance is built on every call, so the registered adapters below apply
            // only to this serialization.
            String hash = new GsonBuilder()
                    .registerTypeAdapter(Calendar.class, (JsonSerializer<Calendar>) (src, typeOfSrc, context) -> {
                        // A null Calendar becomes an empty object instead of being left out.
                        if (src == null) {
                            return new JsonObject();
                        }
                        // Only the date is kept, so two cycles that differ only in time of day
                        // encode the same. The month is Calendar's zero-based value, so March is
                        // 2.
                        JsonObject root = new JsonObject();
                        root.addProperty("year", src.get(Calendar.YEAR));
                        root.addProperty("month", src.get(Calendar.MONTH));
                        root.addProperty("day", src.get(Calendar.DAY_OF_MONTH));
                        return root;
                    })
                    .registerTypeAdapter(String.class, (JsonSerializer<String>) (src, typeOfSrc, context) -> {
                        // Blank text such as "  " is treated like null, so an empty and a missing
                        // string encode the same.
                        if (src == null || src.trim().equalsIgnoreCase("")) {
                            return null;
                        }
                        return new JsonPrimitive(src);
                    })
                    .registerTypeAdapter(BigDecimal.class, (JsonSerializer<BigDecimal>) (src, typeOfSrc, context) -> {
                        if (src == null) {
                            return null;
                        }
                        // The amount is scaled to thousandths and truncated to a long, so 12.3456
                        // becomes 12345 and 12.3459 gives the same value.
                        return new JsonPrimitive(Long.valueOf(src.multiply(BigDecimal.valueOf(1000L)).longValue()));
                    })
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(billingCycle);
            Log.d("LOAN", "HASH finished calculating hash");
            return hash;
        }
    }

}
