/*
 * Empty class with no fields or methods.
 */
package com.sylarex.smartPartner.push;

public class UMPushHelper {
}
