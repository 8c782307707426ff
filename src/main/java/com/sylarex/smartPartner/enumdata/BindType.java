/*
 * Two binding constants; declaration order gives BINF_ACCOUNT ordinal 0.
 */
package com.sylarex.smartPartner.enumdata;

/**
 * 第三方绑定类型
 */
public enum BindType {
    BINF_ACCOUNT,
    BIND_WEIXIN
}
