package com.dalrarix.network.model

/**
 * 时间轴数据片段
 * 包含起始时间、结束时间和对应的文本内容
 */
class TimelineData {
    var end: Long = 0L

    var speaker: Int = 0

    /**
     * Milliseconds; urlWithTime truncates to seconds, so 61500 gives ts=61.
     */
    var start: Long = 0L

    var text: String = ""

    var url: String = ""

    /**
     * 获取该时间片段的 URL
     * 附带以秒为单位的起始时间戳参数
     * @return 带时间戳参数的 URL
     */
    val urlWithTime get() = "$url#ts=${start / 1000}"
}
