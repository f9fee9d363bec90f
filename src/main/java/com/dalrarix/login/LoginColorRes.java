package com.dalrarix.login;

/**
 * Color ids of the login module read by name, each field holding the generated R value of the
 * resource it names, like the other holders.
 */
public final class LoginColorRes {
    public static int textHint = com.dalrarix.R.color.textHint;
}
