/*
 * Declares an empty utility class with no members or behaviour.
 */
package com.sylarex.thinker.utils;

public class TelephoneUtil {
}
