package com.dalrarix.main;

/**
 * String ids, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class StringIds {
    public static int networkError = com.dalrarix.R.string.networkError;
    public static int speakingHint = com.dalrarix.R.string.speakingHint;
}
