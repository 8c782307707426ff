/*
 * Converts Celsius to Fahrenheit as C × 1.8 + 32 and formats it with one decimal, so 25 gives
 * 77.0.
 */
package com.sylarex.smartPartner.utils;

import java.text.DecimalFormat;

public class HomeUtils {
    public static String celsiusToFahrenheit(double celsius) {
        double fahrenheit = celsius * 1.8 + 32;
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(fahrenheit);
    }
}
