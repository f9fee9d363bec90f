package com.dalrarix.network.model

import java.io.Serializable

/**
 * 调用模板时需要的额外参数
 */
data class SearchTemplateExtra(
    val appTool: Boolean? = null
) : Serializable
