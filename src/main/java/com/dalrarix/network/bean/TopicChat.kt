package com.dalrarix.network.bean

class TopicChat {
    /**
     * 当前会话路径上的消息。
     */
    var activePathMessages: List<TopicMessage>? = null
        /**
         * Private setter: outside code can only read this, and may see null.
         */
        private set

    /**
     * 完整的历史话题树（所有分支的所有节点）。
     */
    var messageTree: List<TopicMessage>? = null
        private set

    /** 会话 ID，默认空 */
    val conversationId: String = ""

    /** 消息创建时间 */
    val createTime: String = ""

    /** 当前叶子节点 id */
    val currentLeafId: String = ""

    /** 根 message_id */
    val rootMessageId: String = ""

    /** 会话标题 */
    val title: String = ""

    /** 用户 ID */
    val uid: String = ""

    /** 消息更新时间 */
    val updateTime: String = ""
}
