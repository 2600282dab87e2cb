/*
 * Formats numbers with the DecimalFormatSymbols of the device's default locale, fetched afresh on
 * each call. It also maps digits between ASCII and that locale's digit set. Two helpers convert
 * temperatures between scales.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Numbers for display, written with the digits of GlobalSettings' locale, and back.
 */
public class IceNumberManager {
    public static final String TAG = "IceNumberManager";

    private static DecimalFormatSymbols symbols() {
        return DecimalFormatSymbols.getInstance(GlobalSettings.getInstance().getLocale());
    }

    public static String formatNumber(int number) {
        // Pattern "0" has no grouping, so 1234 prints as 1234, written in the locale's digits.
        return formatNumber(number, "0");
    }

    /**
     * @param pattern a DecimalFormat pattern, e.g. "00" for two digits
     */
    public static String formatNumber(int number, String pattern) {
        return new DecimalFormat(pattern, symbols()).format(number);
    }

    /** At most two decimals, none when the number is whole. */
    public static String formatNumber(double number) {
        // Example: 2.456 gives 2.46 and 3.0 gives 3, with the locale's decimal separator.
        return new DecimalFormat("0.##", symbols()).format(number);
    }

    /** Replaces each ASCII digit with the locale's digit; other characters stay. */
    public static String formatNumber(String number) {
        char zero = symbols().getZeroDigit();
        StringBuilder builder = new StringBuilder();
        for (char c : number.toCharArray()) {
            // Shifts from the locale's zero digit z, so '7' becomes z + 7; a locale that uses
            // ASCII digits leaves the text unchanged.
            builder.append(c >= '0' && c <= '9' ? (char) (zero + c - '0') : c);
        }
        return builder.toString();
    }

    /** Turns localized digits back into ASCII ones, so the text can be parsed. */
    public static String convertToInternal(String number) {
        StringBuilder builder = new StringBuilder();
        for (char c : number.toCharArray()) {
            // Character.digit gives the value 0 to 9 of any Unicode decimal digit.
            builder.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        }
        return builder.toString();
    }

    /** Rounded to the nearest degree. */
    public static int convertFahrenheitToCelsius(double fahrenheit) {
        // Example: 212 gives 100, and 98.6 gives 37.
        return (int) Math.round((fahrenheit - 32) * 5 / 9);
    }

    /** Rounded to the nearest degree. */
    public static int convertCelsiusToFahrenheit(double celsius) {
        return (int) Math.round(celsius * 9 / 5 + 32);
    }
}
