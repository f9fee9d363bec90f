package com.dalrarix.login;

/**
 * String ids of the login screens, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class LoginStringIds {
    public static int agreementText = com.dalrarix.R.string.agreementText;
    public static int privacyPolicy = com.dalrarix.R.string.privacyPolicy;
    public static int userPolicy = com.dalrarix.R.string.userPolicy;
}
