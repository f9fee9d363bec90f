package com.dalrarix.main;

/**
 * Style ids, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class StyleIds {
    public static int popupAnimation = com.dalrarix.R.style.popupAnimation;
}
