package com.dalrarix.main;

/**
 * Strings of the main screens, each field named after its resource and holding the generated R value.
 */
public final class MainStrings {
    public static int downloadTip = com.dalrarix.R.string.downloadTip;
}
