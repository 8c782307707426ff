/*
 * Maps every LanguageType to its native name; the exhaustive when must list each constant.
 */
package com.sylarex.smart.v2.global.extend.gl

import com.gl.LanguageType

/** The language's name, written in that language. */
val LanguageType.text: String
    get() = when (this) {
        LanguageType.ENGLISH -> "English"
        LanguageType.SIMPLIFIED_CHINESE -> "简体中文"
        LanguageType.TRADITIONAL_CHINESE -> "繁體中文"
    }
