package com.dalrarix.network.params

import java.util.concurrent.CopyOnWriteArrayList

//深度思考 数据结构
class DeepThinkData {
    //htmlText
    val htmlText = StringBuilder()

    //是否最后一条数据 是否结束
    var isFinal = false

    //最终答案是否已追加过
    var hasAppendFinalAnswer = false

    //最终答案
    var answer = ""

    //拓展的结果
    val links = CopyOnWriteArrayList<SearchParams.ReferenceItem>()

    //步骤
    val steps = CopyOnWriteArrayList<DeepThinkStep>()
}
