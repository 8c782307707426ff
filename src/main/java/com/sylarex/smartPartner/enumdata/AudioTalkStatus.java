/*
 * Three talk states, with talk_opening between talk_close and talk_open.
 */
package com.sylarex.smartPartner.enumdata;

/**
 *对讲状态
 */

public enum  AudioTalkStatus {
    talk_close,
    talk_opening,
    talk_open
}
