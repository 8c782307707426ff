/*
 * Checks HomeUtils.celsiusToFahrenheit, which formats °F as F = C × 9/5 + 32 with one decimal
 * place and with the leading zero of a value below one dropped.
 */
package com.sylarex.smartPartner.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Fahrenheit text that device screens show beside a Celsius reading. */
public class HomeUtilsTest {
    private static Locale saved;

    @BeforeClass
    public static void usLocale() {
        // The default locale is saved and set to US for the whole class, so the expected decimal
        // point does not depend on the machine, and it is restored afterwards.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void convertsWithOneDecimalAndNoLeadingZero() {
        assertEquals("77.0", HomeUtils.celsiusToFahrenheit(25));
        assertEquals("32.0", HomeUtils.celsiusToFahrenheit(0));
        assertEquals("-4.0", HomeUtils.celsiusToFahrenheit(-20));
        // Worked through: -17.5 × 9/5 = -31.5, and adding 32 gives 0.5, which the method writes as
        // ".5".
        assertEquals(".5", HomeUtils.celsiusToFahrenheit(-17.5));
    }
}
