// Stand-in for the picture editor library's colours (com.lib.picture_editor): the confirm button colours,
// as colour resource ids (the platform's, since the library's own resources are not here).
package com.lib.picture_editor;

public final class EditorColors {
    public static final int confirmColor = android.R.color.holo_blue_dark;
    public static final int confirmText = android.R.color.holo_blue_dark;

    private EditorColors() {}
}
