/*
 * Groups every answer detail with the current user's entry, an index and a percentage.
 */
package com.dalrarix.network.params

data class PptUserAnswerData(
    val userAnswerDetails: List<UserAnswerDetail>,
    val curUser: UserAnswerDetail,
    val index: Int,
    val percentage: Int
)
