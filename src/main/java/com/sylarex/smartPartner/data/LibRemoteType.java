package com.sylarex.smartPartner.data;

/**
 * The remote kinds of the IR code library; the ordinal is the kind number the library's tasks take.
 */
public enum LibRemoteType {
    IRLIB_AIR_CONDITION,
    IRLIB_TV,
    IRLIB_STB,
    IRLIB_IPTV
}
