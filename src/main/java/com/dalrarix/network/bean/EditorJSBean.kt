/*
 * Builds each bean from a loosely typed map with string keys, one function per bean. Every field
 * is read with a hard cast, so a missing key or a value of another type throws instead of falling
 * back to the bean's default. Numbers must already be Double in the map. Nested option lists must
 * hold maps, which become option beans and then arrays.
 */
package com.dalrarix.network.bean

fun mapToBaseBean(map: Map<*, *>): BaseBean {
    return BaseBean(
        active = map["active"] as Boolean,
        available = map["available"] as Boolean
    )
}

/**
 * selectIndex must arrive as a Double and toInt truncates it, so 2.0 gives 2 and 2.9 also gives 2.
 */
fun mapToColorBean(map: Map<*, *>): ColorBean {
    return ColorBean(
        active = map["active"] as Boolean,
        available = map["available"] as Boolean,
        colors = map["colors"] as List<String>,
        selectIndex = (map["selectIndex"] as Double).toInt()
    )
}

/**
 * Each options entry's label key fills the option's lable field, and its value must be a String.
 */
fun mapToPatternHeaderBean(map: Map<*, *>): PatternHeaderBean {
    return PatternHeaderBean(
        active = map["active"] as Boolean,
        available = map["available"] as Boolean,
        options = (map["options"] as List<*>).map {
            val option = it as Map<*, *>
            PatternHeaderOptionBean(
                lable = option["label"] as String,
                value = option["value"] as String,
            )
        }.toTypedArray(),
        currentSelectPattern = map["currentSelectPattern"] as String
    )
}

/**
 * Option values and currentSelectLineHeight must be Double, so a whole number stored as another
 * numeric type fails the cast.
 */
fun mapToLineHeightSelectorBean(map: Map<*, *>): LineHeightSelectorBean {
    return LineHeightSelectorBean(
        active = map["active"] as Boolean,
        available = map["available"] as Boolean,
        list = (map["list"] as List<*>).map {
            val option = it as Map<*, *>
            LineHeightSelectorOptionBean(
                lable = option["label"] as String,
                value = option["value"] as Double
            )
        }.toTypedArray(),
        currentSelectLineHeight = map["currentSelectLineHeight"] as Double
    )
}

fun mapToPatternFontSizeOnChangeToolBean(map: Map<*, *>): FontSizeOnChangeToolBean {
    return FontSizeOnChangeToolBean(
        active = map["active"] as Boolean,
        available = map["available"] as Boolean,
        fontSize = map["fontSize"] as Double,
    )
}
