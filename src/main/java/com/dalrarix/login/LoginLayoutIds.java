package com.dalrarix.login;

/**
 * Layout ids of the login screens, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class LoginLayoutIds {
    public static int withBackHeader = com.dalrarix.R.layout.with_back_header;
}
