/*
 * Reads the default locale to tell Chinese, and simplified Chinese, from other languages.
 */
package com.sylarex.smart.v2.tool.user

import java.util.Locale

/** The phone's language. */
object LanguageTool {
    fun isChinese(): Boolean = Locale.getDefault().language.equals("zh", ignoreCase = true)

    /** Chinese other than Hong Kong's and Taiwan's (those are traditional). */
    fun isSimpleChinese(): Boolean {
        // Lowercased under ENGLISH, so the comparison never follows another locale's case rules.
        val country = Locale.getDefault().country.lowercase(Locale.ENGLISH)
        return isChinese() && country != "hk" && country != "tw"
    }
}
