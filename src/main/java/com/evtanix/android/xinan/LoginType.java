package com.evtanix.android.xinan;

/**
 * 登录方式: 用户登录 or 非用户 (guest). The order matches the login page's tab columns.
 */
public enum LoginType {
    USER,
    NONUSER
}
