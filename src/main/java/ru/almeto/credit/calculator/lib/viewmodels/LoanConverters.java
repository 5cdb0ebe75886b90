/*
 * Static converters between model values and the text, visibility, colors and layout settings that
 * data-bound views use. Numbers are formatted and parsed with a DecimalFormat built from the
 * "#,###" pattern and adjusted by the app's AppSettings, so separators follow the user's settings.
 * stringToAmount and stringToInt first normalize the separators in typed text before parsing. The
 * bind* methods and setToolbarContent take the old and new values, skip the work when they match,
 * and otherwise rewrite the view. The get*FromBinding methods read a view's text back into a
 * value, taking the number of decimals from the view's tag.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import utils.StringUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

import app.velderio.ui.AppSettings;
import app.velderio.ui.ViewFactory;

public class LoanConverters {
    /**
     * Number of fraction digits used when a view's tag gives none or cannot be read as an integer.
     */
    public static final int DEFAULT_DECIMALS = 2;

    /**
     * A new DecimalFormat is built on every call and passed to AppSettings.applyFormat, which sets
     * the separators and grouping that the parsing code below depends on.
     */
    private static DecimalFormat initializeDecimalFormat(String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        AppSettings settings = LoansApplication.getAppComponent().getSettings();
        settings.applyFormat(decimalFormat);
        return decimalFormat;
    }

    /**
     * When decimals is above zero, a dot and a run built by StringUtils.repeat from '#' and the
     * count are appended to "#,###". When it is zero or less, the pattern has no fraction part.
     */
    public static DecimalFormat getDecimalFormatter(int decimals) {
        String pattern = DECIMAL_FORMAT_PATTERN;
        if (decimals > 0) {
            pattern += "." + StringUtils.repeat("", '#', decimals);
        }
        return getDecimalFormatter(pattern);
    }

    private static AppSettings getSettings() {
        return LoansApplication.getAppComponent().getSettings();
    }

    private static DecimalFormat getDecimalFormatter(String format) {
        return initializeDecimalFormat(format);
    }

    public static String amountToString(BigDecimal amount, int decimals) {
        if (amount == null)
            return null;
        return getDecimalFormatter(decimals).format(amount);
    }

    /**
     * Returns null for null, empty or blank text and for text that fails to parse. Parse failures
     * are also logged to Crashlytics with the raw input.
     */
    public static BigDecimal stringToAmount(String s, int decimals) {
        try {
            if (s == null || "".equalsIgnoreCase(s.trim()))
                return null;
            // Both dots and commas are accepted as the decimal mark, and a typed '.' or ',' is
            // rewritten only when it is not the grouping character in use. Example: with ',' as
            // the decimal separator, grouping on and a space as the thousands separator, "1 234.5"
            // becomes "1 234,5", then "1234,5", which parses to 1234.5.
            String value = s;
            if ((getSettings().getDecimalSeparator() != '.')
                    && !(getSettings().isGroupingEnabled() && (getSettings().getThousandsSeparator() == '.'))
                    && s.contains(".")) {
                value = s.replace('.', getSettings().getDecimalSeparator());
            }
            if ((getSettings().getDecimalSeparator() != ',')
                    && !(getSettings().isGroupingEnabled() && (getSettings().getThousandsSeparator() == ','))
                    && s.contains(",")) {
                value = value.replace(',', getSettings().getDecimalSeparator());
            }
            // Grouping characters are stripped before parsing, because they are only present as
            // typed by the user.
            if (getSettings().isGroupingEnabled()
                    && s.contains(String.valueOf(getSettings().getThousandsSeparator()))) {
                value = value.replace(String.valueOf(getSettings().getThousandsSeparator()), "");
            }
            Number amount = getDecimalFormatter(decimals).parse(value);
            // The result goes through a double and is rounded to 15 significant digits, the most
            // a double keeps, so 123456789.12 stays 123456789.12.
            return new BigDecimal(amount.doubleValue(), new MathContext(15, RoundingMode.HALF_UP));
        } catch (ParseException | NumberFormatException e) {
            FirebaseCrashlytics.getInstance().log("Parsing error (loan converter): " + s);
        }
        return null;
    }

    public static String intToString(Integer value) {
        if (value == null)
            return null;
        return getDecimalFormatter(0).format(value);
    }

    /**
     * Unlike stringToAmount, this removes only the thousands separator. The text is parsed with a
     * zero-decimal formatter and intValue drops any fraction. Null input and parse failures give
     * null.
     */
    public static Integer stringToInt(String s) {
        if (s == null)
            return null;
        try {
            String value = s;
            if (getSettings().isGroupingEnabled()
                    && s.contains(String.valueOf(getSettings().getThousandsSeparator()))) {
                value = s.replace(String.valueOf(getSettings().getThousandsSeparator()), "");
            }
            Number amount = getDecimalFormatter(0).parse(value);
            return amount.intValue();
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Base grouped-integer pattern, which getDecimalFormatter extends with fraction digits.
     */
    private static final String DECIMAL_FORMAT_PATTERN = "#,###";

    /**
     * Returns the ten digits plus both '.' and ','. The settings' decimal separator is appended
     * only when it is neither of those.
     */
    public static String getDigits() {
        return "0123456789.," + (((getSettings().getDecimalSeparator() == '.') || (getSettings().getDecimalSeparator() == ',')) ? "" : getSettings().getDecimalSeparator());
    }

    // loan types: 0 - annuity, 1 - differentiated
    public static String loanTypeToString(Context context, int loanType) {
        // Any value other than 0 or 1 falls back to the annuity label.
        if (loanType == 0)
            return context.getResources().getString(R.string.annuity);
        else if (loanType == 1)
            return context.getResources().getString(R.string.differentiated);
        return context.getResources().getString(R.string.annuity);
    }

    /**
     * Matches the text case-insensitively against the localized labels. Null or unmatched text
     * gives 0.
     */
    public static int stringToLoanType(Context context, String s) {
        if (context.getResources().getString(R.string.annuity).equalsIgnoreCase(s))
            return 0;
        else if (context.getResources().getString(R.string.differentiated).equalsIgnoreCase(s))
            return 1;
        return 0;
    }

    // interest accrual: 0 - daily, 1 - monthly
    public static String interestAccrualToString(Context context, int type) {
        // Values other than 0 and 1 fall back to the daily label.
        if (type == 0)
            return context.getResources().getString(R.string.daily);
        else if (type == 1)
            return context.getResources().getString(R.string.monthly);
        return context.getResources().getString(R.string.daily);
    }

    /**
     * Matches case-insensitively against the localized labels. Unknown or null text gives 0.
     */
    public static int stringToInterestAccrual(Context context, String s) {
        if (context.getResources().getString(R.string.daily).equalsIgnoreCase(s))
            return 0;
        else if (context.getResources().getString(R.string.monthly).equalsIgnoreCase(s))
            return 1;
        return 0;
    }

    /**
     * Null passes through, and other codes are turned into labels by the currency manager.
     * stringToCurrencyCode does the reverse lookup by label.
     */
    public static String currencyCodeToString(String code) {
        if (code == null)
            return null;
        return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyLabel(code);
    }

    public static String stringToCurrencyCode(String currencyLabel) {
        if (currencyLabel == null)
            return currencyLabel;
        return LoansApplication.getAppComponent().getCurrencyManager().findCodeByLabel(currencyLabel);
    }

    /**
     * Null counts as false, so the view is removed from layout with GONE rather than hidden with
     * INVISIBLE.
     */
    public static int booleanToVisibility(Boolean value) {
        if (value == null)
            return View.GONE;
        return value ? View.VISIBLE : View.GONE;
    }

    /**
     * Does nothing when both values are null or equal, so rebinding the same value does not
     * rewrite the text or move the cursor. BigDecimal.equals also compares scale, so 1.0 and 1.00
     * count as different and do rewrite the text. The number of fraction digits comes from the
     * view's tag.
     */
    public static void bindBigDecimalInText(EditText view, BigDecimal oldValue, BigDecimal value) {
        if (oldValue == null && value == null)
            return;
        if (oldValue != null && value != null) {
            if (oldValue.equals(value))
                return;
        }
        updateEditTextPreservingSelection(view, amountToString(value, LoanConverters.getDecimalsTag(view.getTag())));
    }

    private final static String EDIT_TEXT_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Creates a new formatter on every call, in the fixed day/month/year form that
     * bindCalendarToText writes and the first KNOWN_DATE_FORMATS entry reads.
     */
    public static SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat(EDIT_TEXT_DATE_FORMAT);
    }

    /**
     * Uses the same skip rule as bindBigDecimalInText. A null new value clears the text.
     */
    public static void bindCalendarToText(EditText view, Calendar oldValue, Calendar value) {
        if (oldValue == null && value == null)
            return;
        if (oldValue != null && value != null) {
            if (oldValue.equals(value))
                return;
        }
        if (value == null)
            updateEditTextPreservingSelection(view, "");
        else
            updateEditTextPreservingSelection(view, LoanConverters.getDateFormatter().format(value.getTime()));
    }

    public static void bindIntegerToText(EditText view, Integer oldValue, Integer value) {
        if (oldValue == null && value == null)
            return;
        if (oldValue != null && value != null) {
            if (oldValue.equals(value))
                return;
        }
        updateEditTextPreservingSelection(view, LoanConverters.intToString(value));
    }

    /**
     * When the layout has no params yet, AppBarLayout params of MATCH_PARENT by WRAP_CONTENT are
     * created. The params are set back on the layout so the new scroll flags take effect.
     */
    public static void bindIntegerToScrollFlags(CollapsingToolbarLayout toolbarLayout, Integer oldScrollFlags, Integer scrollFlags) {
        if (oldScrollFlags == null && scrollFlags == null)
            return;
        if (oldScrollFlags != null && scrollFlags != null) {
            if (oldScrollFlags.equals(scrollFlags))
                return;
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        if (params == null)
            params = new AppBarLayout.LayoutParams(
                    AppBarLayout.LayoutParams.MATCH_PARENT,
                    AppBarLayout.LayoutParams.WRAP_CONTENT);
        params.setScrollFlags(scrollFlags);
        toolbarLayout.setLayoutParams(params);
    }

    /**
     * Factories are compared by identity. A changed factory replaces every child of the frame with
     * one newly created view, and a null factory leaves the frame empty.
     */
    public static void setToolbarContent(FrameLayout toolbar, ViewFactory oldFactory, ViewFactory factory) {
        if (oldFactory == null && factory == null)
            return;
        if (oldFactory != null && factory != null) {
            if (oldFactory == factory)
                return;
        }
        toolbar.removeAllViews();
        if (factory == null)
            return;
        toolbar.addView(factory.createView());
    }

    /**
     * Patterns tried in this order by dateParse. The first one that parses wins.
     */
    private static final String[] KNOWN_DATE_FORMATS = {
            "dd/MM/yyyy",
            "dd\\MM\\yyyy",
            "dd.MM.yyyy",
            "dd-MM-yyyy",
            "ddMMyyyy",
            "d/M/yyyy",
            "d\\M\\yyyy",
            "d.M.yyyy",
            "d-M-yyyy",
    };

    /**
     * Each pattern gets a new SimpleDateFormat. A ParseException moves on to the next pattern, and
     * null is returned when none matches. Example: text with dots between the day, month and year
     * fails the slash and backslash patterns and is read by "dd.MM.yyyy".
     */
    private static Calendar dateParse(String date) {
        SimpleDateFormat format;
        for (String dateFormat : KNOWN_DATE_FORMATS) {
            try {
                format = new SimpleDateFormat(dateFormat);
                Date res = format.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(res);
                return calendar;
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * An Integer tag is used as it is and a String tag is parsed as an integer. Null, any other
     * type, or an unparsable string gives DEFAULT_DECIMALS.
     */
    private static int getDecimalsTag(Object tag) {
        if (tag == null)
            return LoanConverters.DEFAULT_DECIMALS;
        if (tag instanceof Integer)
            return (Integer) tag;
        int decimals = LoanConverters.DEFAULT_DECIMALS;
        if (tag instanceof String) {
            String dec = (String) tag;
            try {
                decimals = Integer.parseInt(dec);
            } catch (NumberFormatException e) {
                // keep the default number of decimals
            }
        }
        return decimals;
    }

    public static BigDecimal getBigDecimalFromBinding(TextView view) {
        // Gives null when the text is blank or does not parse, as stringToAmount does.
        return LoanConverters.stringToAmount(view.getText().toString(), getDecimalsTag(view.getTag()));
    }

    @SuppressLint("SimpleDateFormat")
    public static Calendar getCalendarFromBinding(EditText view) {
        // Only text of exactly ten characters is parsed. Shorter input, such as a date still being
        // typed, gives null without trying any pattern.
        String str = view.getText().toString();
        if (str.length() != 10)
            return null;
        return dateParse(str);
    }

    public static Integer getIntegerFromBinding(TextView view) {
        return LoanConverters.stringToInt(view.getText().toString());
    }

    /**
     * Keeps the cursor the same distance from the end of the text, so reformatting that adds or
     * removes grouping characters before it does not make it jump. Example: with the cursor after
     * the second character of "1234", two characters follow it; once the text becomes "1,234", the
     * cursor is placed at 3. If nothing followed the cursor, or the new text is shorter than that
     * distance, the cursor goes to the end.
     */
    private static void updateEditTextPreservingSelection(EditText editText, String newText) {
        int end = editText.getText().length();
        int selectionStart = editText.getSelectionEnd();
        end -= selectionStart;
        editText.setText(newText);
        if (end != 0 && end <= editText.getText().length()) {
            editText.setSelection(editText.getText().length() - end);
        } else {
            editText.setSelection(editText.getText().length());
        }
    }


    /**
     * Null context or null id gives null. Otherwise the id is read as a string resource.
     */
    public static String idToString(Context context, Integer id) {
        if (context == null || id == null) return null;
        return context.getString(id);
    }

    /**
     * Reads the theme's primary text color and the app's faded color in one styled-attributes
     * lookup, using 0 for an attribute that does not resolve. The TypedArray is recycled before
     * the chosen color is returned.
     */
    public static int textPrimaryOrFaded(Context context, boolean primary) {
        int[] attrs = new int[]{
                android.R.attr.textColorPrimary,
                R.attr.colorOnBackgroundFaded
        };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int primaryColor = ta.getColor(0, 0);
        int fadedColor = ta.getColor(1, 0);
        ta.recycle();
        return primary ? primaryColor : fadedColor;
    }

    /**
     * Converts a percentage to a fraction with 8 decimal places, rounding half up: 12.5 gives
     * 0.12500000.
     */
    public static BigDecimal percentToValue(BigDecimal value) {
        if (value == null)
            return null;
        return value.divide(BigDecimal.valueOf(100),
                8, RoundingMode.HALF_UP);
    }

    /**
     * Multiplies without rounding, so the scale carries over: 0.125 gives 12.500.
     */
    public static BigDecimal valueToPercent(BigDecimal percent) {
        if (percent == null)
            return null;
        return percent.multiply(BigDecimal.valueOf(100));
    }

    /**
     * A label of 1 selects the first-payment hint, and any other value selects the monthly-payment
     * hint.
     */
    public static String loanLabelToHint(Context context, Integer label) {
        if (label == 1)
            return context.getString(R.string.first_payment);
        return context.getString(R.string.monthly_payment);
    }

}
