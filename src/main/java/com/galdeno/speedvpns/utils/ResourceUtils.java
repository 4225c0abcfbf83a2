/*
 * Lower-cases a country code with the root locale, so "US" gives "us" whatever the device
 * language.
 */
package com.galdeno.speedvpns.utils;

import java.util.Locale;

public class ResourceUtils {

    /**
     * @return the name of the flag drawable of a country code
     */
    public static String toDrawableName(String code) {
        return code.toLowerCase(Locale.ROOT);
    }
}
