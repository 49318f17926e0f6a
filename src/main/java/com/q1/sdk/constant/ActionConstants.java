/*
 * String constants: a channel name and event keys for third-party init success and failure,
 * purchase, register and login.
 */
package com.q1.sdk.constant;

public class ActionConstants {
    public static final String Q1_NAME_BAIDU = "baidu";
    public static final String Q1_THIRD_INIT_FAILED = "third_init_failed";
    public static final String Q1_THIRD_INIT_SUC = "third_init_suc";
    public static final String Q1_THIRD_PURCHASE = "third_purchase";
    public static final String Q1_THIRD_REGISTER = "third_register";
    public static final String Q1_THIRD_LOGIN = "third_login";
}
