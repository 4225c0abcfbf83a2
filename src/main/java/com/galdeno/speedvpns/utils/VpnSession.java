/*
 * Holds one process-wide static string with no synchronization; BaseActivity.onResume writes it
 * and getRandomServer reads it, with null meaning any country.
 */
package com.galdeno.speedvpns.utils;

/**
 * The country chosen in Settings (the preference "selectedCountry", a country name), as BaseActivity
 * last read it.
 */
public class VpnSession {
    private static String selectedCountry;

    public static String getSelectedCountry() {
        return selectedCountry;
    }

    public static void setSelectedCountry(String country) {
        selectedCountry = country;
    }
}
