/*
 * Builds a language-country tag from the first system locale and compares it with fixed Chinese
 * tags; for example, Chinese in Taiwan gives "zh-TW", which counts as Chinese and traditional but
 * not simplified.
 */
package com.sylarex.smartPartner.utils.android;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class SystemUtils {
    public static String getLocaleTag() {
        Locale locale;
        // From API 24 the user's preferred locale list is read, and its first entry is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // A locale with no country gives a tag such as "zh-", which matches none of the tags
        // below.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isChineseLocale() {
        switch (getLocaleTag()) {
            case "zh-CN":
            case "zh-HK":
            case "zh-TW":
                return true;
            default:
                return false;
        }
    }

    public static boolean isSimplifiedChinese() {
        return "zh-CN".equals(getLocaleTag());
    }

    public static boolean isTraditionalChinese() {
        switch (getLocaleTag()) {
            case "zh-HK":
            case "zh-TW":
                return true;
            default:
                return false;
        }
    }
}
