/*
 * Converts between the int codes of extra-payment settings and the localized labels,
 * comma-separated day text, theme colors and view visibility that the screen binds to. Each
 * code-to-label method has a matching label-to-code method, and both fall back to code 0 on
 * anything unknown. The day-list pair is also symmetric: text written by repeatDaysToString reads
 * back through stringToRepeatDays.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import ru.almeto.credit.calculator.R;

public class ExtraPayConverters {

    /**
     * Code 1 gives the monthly-payment label; 0 and every other value give the loan-term label. So
     * stringToLoanChangeType turns any of these results back into 1 or 0.
     */
    public static String loanChangeTypeToString(Context applicationContext, int type) {
        switch (type) {
            case 1:
                return applicationContext.getResources().getString(R.string.reducing_monthly_payment);
            case 0:
                return applicationContext.getResources().getString(R.string.reducing_loan_term);
            default:
                return applicationContext.getResources().getString(R.string.reducing_loan_term);
        }
    }

    /**
     * Code 1 gives the full-payment label; 0 and every other value give the interest-only label.
     */
    public static String nextPaymentTypeToString(Context applicationContext, int type) {
        switch (type) {
            case 0:
                return applicationContext.getResources().getString(R.string.only_interest);
            case 1:
                return applicationContext.getResources().getString(R.string.full_payment);
            default:
                return applicationContext.getResources().getString(R.string.only_interest);
        }
    }

    /**
     * Android's CommaTokenizer adds ", " after each value, so [5, 12] becomes "5, 12, " with a
     * trailing separator. stringToRepeatDays discards that blank last piece. A null list gives
     * null, not empty text.
     */
    public static String repeatDaysToString(List<Integer> repeatDays) {
        if (repeatDays == null) {
            return null;
        }
        MultiAutoCompleteTextView.CommaTokenizer tokenizer = new MultiAutoCompleteTextView.CommaTokenizer();
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer repeatDay : repeatDays) {
            stringBuilder.append(tokenizer.terminateToken(repeatDay.toString()));
        }
        return stringBuilder.toString();
    }

    /**
     * Codes 1 and 2 give the weekly and monthly labels; 0 and every other value give the no-repeat
     * label.
     */
    public static String repeatModeToString(Context applicationContext, int mode) {
        switch (mode) {
            case 0:
                return applicationContext.getResources().getString(R.string.no_repeat);
            case 1:
                return applicationContext.getResources().getString(R.string.every_week);
            case 2:
                return applicationContext.getResources().getString(R.string.every_month);
            default:
                return applicationContext.getResources().getString(R.string.no_repeat);
        }
    }

    /**
     * The text is compared case-insensitively with the current locale's labels. A null or
     * unmatched string, or a label saved under another locale, falls through to 0.
     */
    public static int stringToLoanChangeType(Context applicationContext, String str) {
        if (applicationContext.getResources().getString(R.string.reducing_loan_term).equalsIgnoreCase(str)) {
            return 0;
        } else if (applicationContext.getResources().getString(R.string.reducing_monthly_payment).equalsIgnoreCase(str)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int stringToNextPaymentType(Context applicationContext, String str) {
        if (applicationContext.getResources().getString(R.string.only_interest).equalsIgnoreCase(str)) {
            return 0;
        } else if (applicationContext.getResources().getString(R.string.full_payment).equalsIgnoreCase(str)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Splits on commas, trims each piece and skips blank or non-numeric pieces. For example, "5,
     * x, 12, " gives [5, 12]. Null input gives null, but text with no numbers gives an empty list.
     */
    public static List<Integer> stringToRepeatDays(String repeatDaysString) {
        if (repeatDaysString == null) {
            return null;
        }
        String[] rawValues = repeatDaysString.split(",");
        List<Integer> days = new ArrayList<>();
        for (String rawValue : rawValues) {
            if (!rawValue.trim().equals("")) {
                try {
                    days.add(Integer.parseInt(rawValue.trim()));
                } catch (NumberFormatException ex) {
                    // values that are not numbers are skipped
                }
            }
        }
        return days;
    }

    public static int stringToRepeatMode(Context applicationContext, String str) {
        if (applicationContext.getResources().getString(R.string.no_repeat).equalsIgnoreCase(str)) {
            return 0;
        } else if (applicationContext.getResources().getString(R.string.every_week).equalsIgnoreCase(str)) {
            return 1;
        } else if (applicationContext.getResources().getString(R.string.every_month).equalsIgnoreCase(str)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The three theme attributes are read in one styled-attributes array, so indexes 0 to 2 follow
     * the order of the int array. A missing attribute reads as color 0. The colors must be read
     * before recycle, and higher takes precedence when both flags are set.
     */
    public static int textTrendColor(Context applicationContext, boolean higher, boolean lower) {

        int originAttribute = R.attr.colorOnPanelFaded;
        int fasterAttribute = R.attr.colorTrendingPositive;
        int slowerAttribute = R.attr.colorTrendingNegative;

        TypedArray a = applicationContext.obtainStyledAttributes(new int[] {
                originAttribute, fasterAttribute, slowerAttribute
        });
        int originColor = a.getColor(0, 0);
        int fasterColor = a.getColor(1, 0);
        int slowerColor = a.getColor(2, 0);

        // free the array
        a.recycle();

        if (higher) {
            return fasterColor;
        }
        else if (lower) {
            return slowerColor;
        }
        else {
            return originColor;
        }
    }

    /**
     * INVISIBLE, not GONE, so the hidden view keeps its place in the layout.
     */
    public static int statCalculationVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.INVISIBLE;
    }
}
