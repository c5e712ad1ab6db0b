/*
 * Builds one static map, when the class loads, from three-letter ISO language codes to each
 * available language's name in its own language, with the first letter capitalised. For example,
 * "en" would give the key "eng" and the value "English". Codes not in the map are returned as they
 * are.
 */
package ua.solletec.olltv.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ua.solletec.olltv.entities.Constants;

public class LanguageUtils {

    private static final Map<String, String> mLanguagesMap = getLanguagesMap();
    private static Map<String, String> getLanguagesMap() {
        Map<String, String> langMap = new HashMap<>();
        for (String langCode : Constants.AVAILABLE_LANGS) {
            Locale locale = new Locale(langCode);
            final String languageName = locale.getDisplayLanguage(locale);
            langMap.put(locale.getISO3Language(), StringUtils.capitalizeFirst(languageName));
        }
        return langMap;
    }

    public static String mapCodeToLanguageName(final String code) {
        return (mLanguagesMap.containsKey(code)) ? mLanguagesMap.get(code) : code;
    }
}
