/*
 * One questionnaire item with its options and chosen values; only lastOtherAnswer can be
 * reassigned after construction.
 */
package com.dalrarix.network.params

data class QuestionData(
    val id: String,
    val resultId: String? = "",
    val question: String,
    val type: String, //单选多选
    val options: List<String>,
    val choose: List<String>?,//最终选择结果
    val lastIsOther: Boolean, //最新一个是否是其他项
    var lastOtherAnswer: String?,//具体的补充结果
)
