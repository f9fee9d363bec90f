package com.dalrarix.login;

/**
 * Drawable ids of the login module read by name, each field holding the generated R value of the
 * resource it names, like the other holders.
 */
public final class LoginDrawables {
    public static int icCopy = com.dalrarix.R.drawable.icCopy;
    public static int copyIcon = com.dalrarix.R.drawable.copyIcon;
}
