package com.dalrarix.login;

/**
 * View ids of the login screens, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class LoginViewIds {
    public static int btnBack = com.dalrarix.R.id.btnBack;
    public static int tvTitle = com.dalrarix.R.id.tvTitle;
}
