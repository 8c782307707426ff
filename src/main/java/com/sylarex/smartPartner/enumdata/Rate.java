/*
 * Three bit-rate levels declared low to high, so ordinals run 0 to 2.
 */
package com.sylarex.smartPartner.enumdata;

/**
 * @annotation :码率类型
 */
public enum Rate {
    LOW,
    MEDIUM,
    HIGH
}
