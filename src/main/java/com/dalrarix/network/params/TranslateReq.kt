package com.dalrarix.network.params

/**
 * 翻译请求体类，用于翻译功能接口调用
 *
 * @property content 需要进行翻译的文本内容
 */
data class TranslateReq(
    val content: String
)
