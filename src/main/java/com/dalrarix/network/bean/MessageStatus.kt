package com.dalrarix.network.bean

/**
 * 消息状态的枚举
 */
enum class MessageStatus(val status: Int) {
    /** 未结束 */
    WIP(1),

    /** 正常结束 */
    FINISHED(2),

    /** 被终止 */
    ABORTED(3),

    /** 异常 */
    ERROR(4)
}
