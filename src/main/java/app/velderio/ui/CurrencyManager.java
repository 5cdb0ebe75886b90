/*
 * Keeps a table of currencies keyed by ISO code. Each entry has a locale and a sort order, and the
 * table yields currency and plain number formats plus a sorted list of display labels. The
 * constructor gives the device currency sort order 1, placing it first. Any code requested later
 * that is not in the table is added with order 100, and the label list is rebuilt. Whether
 * currency symbols are shown at all is decided per call by AppSettings.isCurrencyVisible.
 */
package app.velderio.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import ru.almeto.credit.calculator.lib.LoansApplication;

public class CurrencyManager {
    /**
     * Preset currencies with sort orders 2 to 24. Those orders fix their place in the label list
     * after the device currency.
     */
    private HashMap<String, CurrencyInfo> currencies = new HashMap<String, CurrencyInfo>() {{
        put("USD", new CurrencyInfo("USD", "en", "US", 2));
        put("EUR", new CurrencyInfo("EUR", "de", "DE", 3));
        put("JPY", new CurrencyInfo("JPY", "ja", "JP", 4));
        put("GBP", new CurrencyInfo("GBP", "en", "GB", 5));
        put("RUB", new CurrencyInfo("RUB", "ru", "RU", 6));
        put("CHF", new CurrencyInfo("CHF", "fr", "CH", 7));
        put("AUD", new CurrencyInfo("AUD", "en", "AU", 8));
        put("CAD", new CurrencyInfo("CAD", "en", "CA", 9));
        put("CNY", new CurrencyInfo("CNY", "zh", "CN", 10));
        put("TRY", new CurrencyInfo("TRY", "tr", "TR", 11));
        put("INR", new CurrencyInfo("INR", "en", "IN", 12));
        put("SEK", new CurrencyInfo("SEK", "sv", "SE", 13));
        put("MXN", new CurrencyInfo("MXN", "es", "MX", 14));
        put("NZD", new CurrencyInfo("NZD", "en", "NZ", 15));
        put("SGD", new CurrencyInfo("SGD", "zh", "SG", 16));
        put("HKD", new CurrencyInfo("HKD", "zh", "HK", 17));
        put("KRW", new CurrencyInfo("KRW", "ko", "KR", 18));
        put("NOK", new CurrencyInfo("NOK", "no", "NO", 19));
        put("BRL", new CurrencyInfo("BRL", "pt", "BR", 20));
        put("ZAR", new CurrencyInfo("ZAR", "en", "ZA", 21));
        put("AED", new CurrencyInfo("AED", "ar", "AE", 22));
        put("ILS", new CurrencyInfo("ILS", "he", "IL", 23));
        put("SAR", new CurrencyInfo("SAR", "ar", "SA", 24));
    }};
    private String[] currencyCodes;

    public CurrencyManager() {
        // The device's default currency is promoted to order 1, or added with the default locale's
        // language and country if it is not preset. For example, on a device whose currency is
        // PLN, PLN is added and listed first.
        Currency curr = NumberFormat.getCurrencyInstance().getCurrency();
        if (curr != null) {
            if (currencies.containsKey(curr.getCurrencyCode())) {
                Objects.requireNonNull(currencies.get(curr.getCurrencyCode())).setSortOrder(1);
            } else {
                currencies.put(curr.getCurrencyCode(),
                        new CurrencyInfo(curr.getCurrencyCode(), Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), 1));
            }
        }
        // Must run after the map is final, because the label array is a snapshot of it.
        refreshCurrencyCodes();
    }

    /**
     * Scans every available locale and returns the first whose currency format uses the code,
     * ignoring case. If no locale matches, it returns the default locale, so callers never get
     * null for a non-null code.
     */
    private Locale findLocale(String currCode) {
        if (currCode == null) {
            return null;
        }

        for (Locale locale : Locale.getAvailableLocales()) {
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
            if (currencyFormat.getCurrency() == null) {
                continue;
            }
            if (currCode.equalsIgnoreCase(currencyFormat.getCurrency().getCurrencyCode())) {
                return locale;
            }
        }

        return Locale.getDefault();
    }

    /**
     * Unknown codes are added lazily with order 100 and the labels are re-sorted. This means any
     * lookup can grow the table and change getCurrencyLabels.
     */
    private CurrencyInfo getCurrencyInfo(String curr) {
        if (!currencies.containsKey(curr)) {
            Locale locale = findLocale(curr);
            currencies.put(curr, new CurrencyInfo(curr, locale.getLanguage(), locale.getCountry(), 100));
            refreshCurrencyCodes();
        }
        return currencies.get(curr);
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a locale without a supported
     * country, such as a language-only locale. In that case the locale is looked up again from the
     * language alone. An exception with no message is rethrown unchanged.
     */
    public static String getDefaultCurrencyCode() {
        Locale defaultLocale = Locale.getDefault();

        try {
            return Currency.getInstance(defaultLocale).getCurrencyCode();
        } catch (IllegalArgumentException ex) {
            // Fall back to the locale mapped from the default language.
            if (ex.getMessage() != null) {
                Locale localeByLanguage = LoansApplication.findLocale(defaultLocale.getLanguage());
                return Currency.getInstance(localeByLanguage).getCurrencyCode();
            }
            throw ex;
        }
    }

    /**
     * Does a linear, case-insensitive match on the label made of display name and symbol. It
     * returns null when no currency matches.
     */
    public String findCodeByLabel(String name) {
        for (CurrencyInfo info : currencies.values()) {
            if (info.getLabel().equalsIgnoreCase(name)) {
                return info.getCode();
            }
        }
        return null;
    }

    /**
     * Returns the sorted labels, not ISO codes. Use findCodeByLabel to map a chosen label back to
     * its code.
     */
    public String[] getCurrencyLabels() {
        return currencyCodes;
    }

    public NumberFormat getCurrencyFormat(String curr) {
        // When the currency is hidden, the requested code is ignored and a plain number format for
        // the device currency is returned instead.
        if (LoansApplication.getAppComponent().getSettings().isCurrencyVisible())
            return getCurrencyInfo(curr).getCurrencyFormat();
        else
            return getDecimalFormat(getDefaultCurrencyCode());

    }

    public String getCurrencyLabel(String curr) {
        return getCurrencyInfo(curr).getLabel();
    }

    public NumberFormat getDecimalFormat(String curr) {
        if (LoansApplication.getAppComponent().getSettings().isCurrencyVisible())
            return getCurrencyInfo(curr).getNumberFormat();
        else
            return getCurrencyInfo(getDefaultCurrencyCode()).getNumberFormat();
    }

    /**
     * Rebuilds the label array ordered by sortOrder. All runtime-added entries share order 100, so
     * among themselves they keep HashMap iteration order, since the sort is stable.
     */
    public void refreshCurrencyCodes() {
        currencyCodes = new String[currencies.size()];
        CurrencyInfo[] codes = new CurrencyInfo[currencies.size()];
        int i = 0;
        for (String curr : currencies.keySet()) {
            codes[i++] = currencies.get(curr);
        }
        Arrays.sort(codes, new Comparator<CurrencyInfo>() {
            @Override
            public int compare(CurrencyInfo o1, CurrencyInfo o2) {
                return Integer.compare(o1.getSortOrder(), o2.getSortOrder());
            }
        });
        for (i = 0; i < codes.length; i++) {
            currencyCodes[i] = codes[i].getLabel();
        }
    }

    /**
     * Per-currency data. The Locale and Currency are created on first use and cached.
     */
    private class CurrencyInfo {
        String code;
        String language;
        String country;
        Locale locale;
        Currency currency;
        int sortOrder;

        CurrencyInfo(String code, String language, String country, int sortOrder) {
            this.code = code;
            this.language = language;
            this.country = country;
            this.sortOrder = sortOrder;
        }

        /**
         * The label uses the Currency's display name and symbol, both in the default locale.
         */
        private String getLabel() {
            return getCurrency().getDisplayName() + " (" + getCurrency().getSymbol() + ")";
        }

        public Currency getCurrency() {
            if (currency == null) {
                // Currency.getInstance throws for a code that is not a valid ISO 4217 currency.
                currency = Currency.getInstance(code);
            }

            return currency;
        }

        String getCode() {
            return code;
        }

        /**
         * A new format is made on each call, so callers may change it freely. The user's separator
         * settings override the locale's own.
         */
        NumberFormat getCurrencyFormat() {
            NumberFormat fmt = NumberFormat.getCurrencyInstance(getLocale());
            fmt.setCurrency(getCurrency());
            fmt.setGroupingUsed(true);

            if (fmt instanceof DecimalFormat) {
                AppSettings settings = LoansApplication.getAppComponent().getSettings();
                settings.applyFormat((DecimalFormat) fmt);
            }

            return fmt;
        }

        Locale getLocale() {
            if (locale == null) {
                try {
                    // If creating the locale fails, the default locale is used instead.
                    locale = new Locale(language, country);
                } catch (Exception ex) {
                    locale = Locale.getDefault();
                }
            }
            return locale;
        }

        /**
         * Fraction digits and grouping are copied from this currency's format, so amounts keep the
         * currency's precision without its symbol. For example, JPY typically gives 0 fraction
         * digits and USD gives 2.
         */
        NumberFormat getNumberFormat() {
            NumberFormat fmt = NumberFormat.getInstance(getLocale());
            fmt.setMaximumFractionDigits(getCurrencyFormat().getMaximumFractionDigits());
            fmt.setMinimumFractionDigits(getCurrencyFormat().getMinimumFractionDigits());
            fmt.setGroupingUsed(getCurrencyFormat().isGroupingUsed());

            if (fmt instanceof DecimalFormat) {
                AppSettings settings = LoansApplication.getAppComponent().getSettings();
                settings.applyFormat((DecimalFormat) fmt);
            }

            return fmt;
        }

        int getSortOrder() {
            return sortOrder;
        }

        void setSortOrder(int order) {
            sortOrder = order;
        }
    }
}
