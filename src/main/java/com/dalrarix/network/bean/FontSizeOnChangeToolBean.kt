/*
 * Carries a fontSize, default 10.0, next to the Base flags; getViewFontSize turns 10.0 into 5.0.
 */
package com.dalrarix.network.bean

data class FontSizeOnChangeToolBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var fontSize: Double = 10.0,
) : Base(active, available) {
    /**
     *  回传的fontsize换算之后的值（fontSize 的一半）
     */
    fun getViewFontSize() = fontSize / 2
}
