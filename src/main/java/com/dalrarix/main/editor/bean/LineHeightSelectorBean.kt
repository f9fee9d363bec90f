/*
 * Holds a line-height selector's flags, its option list and the selected height, which defaults to
 * 1.0. The equals and hashCode methods are written by hand so that two beans with equal option
 * contents match. A data class would otherwise compare these arrays by reference.
 */
package com.dalrarix.main.editor.bean

data class LineHeightSelectorBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var list: Array<LineHeightSelectorOptionBean> = arrayOf(),
    var currentSelectLineHeight: Double = 1.0
) : Base(active, available) {

    // The option array is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LineHeightSelectorBean

        if (active != other.active) return false
        if (available != other.available) return false
        // Compares the options position by position with their data-class equals, so the same
        // lable and value in the same order counts as equal.
        if (!list.contentEquals(other.list)) return false
        return currentSelectLineHeight == other.currentSelectLineHeight
    }

    override fun hashCode(): Int {
        var result = active.hashCode()
        result = 31 * result + available.hashCode()
        // A content hash keeps hashCode consistent with the content-based equals above.
        result = 31 * result + list.contentHashCode()
        result = 31 * result + currentSelectLineHeight.hashCode()
        return result
    }
}
