/*
 * Holds five public string constants that other code references by name; each value is fixed at
 * compile time.
 */
package com.norbeto.sxq.video.control;

public class CommonKeys {
    public static final String USER_TOKEN_WIHT_MO_JING = "user_token_with_mo_jing";
    public static final String LAST_UPDATE_VERIFY_CODE_TIME = "LAST_UPDATE_VERIFY_CODE_TIME";
    public static final String LAST_VERIFY_CODE_TIME = "LAST_VERIFY_CODE_TIME";
    public static final String phone = "phone";
    public static final String password = "password";
}
