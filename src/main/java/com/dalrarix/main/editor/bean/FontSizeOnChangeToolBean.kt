/*
 * Tool state that also carries a font size, which defaults to 10.0.
 */
package com.dalrarix.main.editor.bean

data class FontSizeOnChangeToolBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var fontSize: Double = 10.0
) : Base(active, available) {
    /**
     * Returns half of fontSize on every read, so 10.0 gives 5.0.
     */
    val viewFontSize: Double
        get() = fontSize / 2
}
