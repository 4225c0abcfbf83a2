/*
 * Builds a fresh map from every ISO 3166 two-letter country code to its display name in the
 * default locale; each call rebuilds the whole map.
 */
package com.galdeno.speedvpns.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

    /**
     * @return the upper-case country code mapped to the country's name in the device's language
     */
    public static Map<String, String> getCountryNames() {
        Map<String, String> names = new HashMap<>();
        for (String code : Locale.getISOCountries()) {
            names.put(code, new Locale("", code).getDisplayCountry());
        }
        return names;
    }
}
