/*
 * Five scan kinds, each a plain constant with no fields or behaviour.
 */
package com.sylarex.smartPartner.enumdata;

public enum ScanType {
    TUTK,
    EZ_CAMERA,
    LECHRNG,
    INVITE,
    MAC
}
