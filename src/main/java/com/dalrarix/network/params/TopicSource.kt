/*
 * Pairs each topic origin with the upper-case string it carries.
 */
package com.dalrarix.network.params

enum class TopicSource(val source: String) {
    Create("CREATE"), Subscription("SUBSCRIPTION"), Chargeable("CHARGEABLE")
}
