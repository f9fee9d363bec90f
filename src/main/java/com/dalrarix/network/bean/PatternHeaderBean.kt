/*
 * Holds the header pattern options as an array, plus the selected pattern string, next to the Base
 * flags.
 */
package com.dalrarix.network.bean

data class PatternHeaderBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var options: Array<PatternHeaderOptionBean> = emptyArray(),
    var currentSelectPattern: String = ""
) : Base(active, available) {
    /**
     * A data class alone would compare the array by reference, so options are compared element by
     * element. currentSelectPattern is compared as a plain string.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PatternHeaderBean

        if (active != other.active) return false
        if (available != other.available) return false
        if (!options.contentEquals(other.options)) return false
        if (currentSelectPattern != other.currentSelectPattern) return false

        return true
    }

    /**
     * Follows equals field for field, with contentHashCode on the array so that equal beans give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = active.hashCode()
        result = 31 * result + available.hashCode()
        result = 31 * result + options.contentHashCode()
        result = 31 * result + currentSelectPattern.hashCode()
        return result
    }
}
