package com.sylarex.smartPartner.utils;

import java.util.regex.Pattern;

/**
 * Checks of what a user types as an account: an e-mail address or a phone number.
 */
public class LoginAndRegistUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Digits only, 5 to 15 of them, with an optional leading "+" (international numbers). */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }
}
