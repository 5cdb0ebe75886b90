/*
 * Maps a language code to one fixed locale that includes a country. Code that knows only a
 * language can use it to get a country-bound locale, for example to pick a currency.
 */
package app.velderio.ui;

import java.util.HashMap;
import java.util.Locale;

public class LocaleMap {
    static HashMap<String, Locale> locales = new HashMap<String, Locale>() {{
            put("en", new Locale("en", "US"));
            put("de", new Locale("de", "DE"));
            put("ja", new Locale("ja", "JP"));
            put("ru", new Locale("ru", "RU"));
            put("fr", new Locale("fr", "FR"));
            put("zh", new Locale("zh", "CN"));
            put("tr", new Locale("tr", "TR"));
            put("sv", new Locale("sv", "SE"));
            put("es", new Locale("es", "ES"));
            put("ko", new Locale("ko", "KR"));
            put("no", new Locale("no", "NO"));
            put("pt", new Locale("pt", "PT"));
            put("ar", new Locale("ar", "AE"));
            put("he", new Locale("he", "IL"));
            // Java has long reported Hebrew as iw and Indonesian as in, so both the old and new
            // codes are listed.
            put("iw", new Locale("iw", "IL"));
            put("in", new Locale("in", "ID"));
            put("cs", new Locale("cs", "CZ"));
            put("hr", new Locale("hr", "HR"));
            put("it", new Locale("it", "IT"));
            put("nl", new Locale("nl", "NL"));
            put("pl", new Locale("pl", "PL"));
            put("ro", new Locale("ro", "RO"));
            put("ca", new Locale("ca", "ES"));
            put("hi", new Locale("hi", "IN"));
    }};

    /**
     * Returns null for any language not in the table, including a null argument.
     */
    public static Locale getLocaleForLanguage(String lang){
        if(locales.containsKey(lang)){
            return locales.get(lang);
        }
        return null;
    }
}
