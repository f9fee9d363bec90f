/*
 * Describes one interactive or system message with its sender, receiver, resources, count, read
 * flag and timestamps. Every field has a default, so partially filled data still builds an
 * instance. The type field is a plain String that the companion constants give names to.
 */
package com.dalrarix.network.model

/**
 * 消息实体类（支持互动消息和系统消息）
 */
data class MessageEntity(
    val id: Long = 0L,
    /** 接收者用户ID */
    val receiverUid: String? = null,
    /** 发送者用户ID */
    val senderUid: String? = null,
    /** 发送者用户名 */
    val senderName: String? = null,
    /** 发送者头像 */
    val senderAvatar: String? = null,
    /**
     * 消息类型
     */
    val type: String? = null,

    /** 资源信息列表 */
    val resources: List<ResourceItem>? = null,

    /** 消息内容 label */
    val content: String? = null,

    /** 封面地址 */
    val coverUrl: String? = null,
    /** 消息标题 */
    val title: String? = null,

    /** 消息数量 */
    val count: Int = 0,
    /** 是否已读 */
    val read: Boolean = false,

    /** 消息创建时间 */
    val createTime: String? = null,
    /** 消息更新时间 */
    val updateTime: String? = null
) {
    /**
     * These constants are plain Strings, so matching type against them is exact, case-sensitive
     * equality. A null or unlisted type matches none of them.
     */
    companion object{
        const val TYPE_NORMAL = "NORMAL"
        const val COMMENT_LIKE = "COMMENT_LIKE" // 评论点赞
        const val COMMENT = "COMMENT" // 评论
        const val REPLY = "REPLY" // 评论回复
        const val QUESTION = "QUESTION" // 收到提问
        const val SYSTEM = "SYSTEM" // 系统消息
        const val PAID_TOPIC_SUBSCRIPTION = "PAID_TOPIC_SUBSCRIPTION" // 付费课题订阅
        const val FREE_TOPIC_SUBSCRIPTION = "FREE_TOPIC_SUBSCRIPTION" // 免费课题订阅
        const val MOMENT_LIKE = "MOMENT_LIKE"  // 动态点赞
        const val COOPERATION_INVITE = "COOPERATION_INVITE"  // 协作邀请类型
    }
}
