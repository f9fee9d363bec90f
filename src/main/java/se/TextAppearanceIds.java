package se;

/**
 * Text appearance styles, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class TextAppearanceIds {
    public static int textAppearanceNormal = com.dalrarix.R.style.textAppearanceNormal;
    public static int textAppearanceSelected = com.dalrarix.R.style.textAppearanceSelected;
}
