/*
 * Builds a v4-style UUID by replacing each x with a random hex digit and y with a variant digit,
 * then uppercasing the result.
 */
package com.dalrarix.framework.utils

import kotlin.random.Random

/**
 * 按 v4 模板生成随机 UUID，结果为大写
 */
fun generateUuid(): String {
    val uuidStr = Regex("[xy]").replace("xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx") { match ->
        val randNum = Random.nextInt(16)
        // y keeps the low two random bits and adds 8, which gives 8, 9, a or b. For example, 13 is
        // 0b1101; masking with 0x3 gives 1, and or 0x8 gives 9.
        val num = when (match.value) {
            "x" -> randNum
            else -> randNum and 0x3 or 0x8
        }
        num.toString(16)
    }
    return uuidStr.uppercase()
}
