/*
 * Because questions is declared in the body, data-class equality and hashing compare only title,
 * and copy() starts with a fresh empty list.
 */
package com.dalrarix.network.params

//深度思考 步骤
data class DeepThinkStep(
    val title: String
) {
    val questions = mutableListOf<DeepThinkQuestion>()
}
