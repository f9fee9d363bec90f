package com.dalrarix.network.model

/**
 * 列表中按 value 查 label；未命中返回 null
 */
fun Collection<Option>?.labelOf(value: String?): String? =
    this?.find { it.value == value }?.label
