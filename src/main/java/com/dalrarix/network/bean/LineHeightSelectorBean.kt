/*
 * Holds the line height choices as an array, plus the current value, next to the Base flags.
 */
package com.dalrarix.network.bean

data class LineHeightSelectorBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var list: Array<LineHeightSelectorOptionBean> = emptyArray(),
    var currentSelectLineHeight: Double = 1.0,
) : Base(active, available) {
    /**
     * A data class alone would compare the array by reference, so the array is compared by
     * content. Elements match when both lable and value are equal, because each option is a data
     * class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LineHeightSelectorBean

        if (active != other.active) return false
        if (available != other.available) return false
        if (!list.contentEquals(other.list)) return false
        if (currentSelectLineHeight != other.currentSelectLineHeight) return false

        return true
    }

    /**
     * contentHashCode keeps hashes consistent with equals, so beans with equal array contents hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = active.hashCode()
        result = 31 * result + available.hashCode()
        result = 31 * result + list.contentHashCode()
        result = 31 * result + currentSelectLineHeight.hashCode()
        return result
    }
}
