/*
 * The three states of a door bell player session's connection.
 */
package com.ixretro.entity;

/** Connection state of a door bell player session. */
public enum ConnectStatus {
    DIS_CONNECTED,
    CONNECTING,
    CONNECTED
}
