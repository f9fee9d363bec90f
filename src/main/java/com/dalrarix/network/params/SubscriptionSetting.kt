/*
 * Holds a topic's full subscription settings and turns them into a TopicSubscribeSettingReq. The
 * chargeable flag picks the shape: paid settings pass price, payment account and trial limits
 * through, while free settings drop them, copy canViewKnowledgeList into the trial knowledge-list
 * flag and always allow trial article comments.
 */
package com.dalrarix.network.params

// 详细的订阅设置
data class SubscriptionSetting(
    val id: String,
    val ownerId: String,
    var chargeable: Boolean, //是否需要付费
    val price: String,
    val canViewKnowledgeList: Boolean,
    val canViewFile: Boolean,
    val canDownloadFile: Boolean,
    val trialChatCountLimit: Int, //试用聊天次数
    val trialCanViewArticleComment: Boolean, //是否可以查看文章评论
    val trialCanViewKnowledgeList: Boolean, //是否可以查看知识库列表
    val alipayReceiveAccount: String?,
    var published: Boolean,
    val topicName: String,
    val onlyCollaboratorCanUse: Boolean,
) {
    /**
     * id, ownerId, published, topicName and onlyCollaboratorCanUse are never copied into the
     * request.
     */
    fun asSubscribeSettingReq(): TopicSubscribeSettingReq {
        // chargeable is a var, so the branch follows its value at the moment this is called.
        if (chargeable) {
            return TopicSubscribeSettingReq(
                chargeable = true,
                price = price,
                canViewKnowledgeList = canViewKnowledgeList,
                canViewFile = canViewFile,
                canDownloadFile = canDownloadFile,
                alipayReceiveAccount = alipayReceiveAccount,
                trialChatCountLimit = trialChatCountLimit,
                trialCanViewKnowledgeList = trialCanViewKnowledgeList,
                trialCanViewArticleComment = trialCanViewArticleComment
            )
        } else {
            //chargeable == false
            return TopicSubscribeSettingReq(
                chargeable = false,
                canViewKnowledgeList = canViewKnowledgeList,
                canViewFile = canViewFile,
                canDownloadFile = canDownloadFile,
                trialCanViewKnowledgeList = canViewKnowledgeList,
                trialCanViewArticleComment = true,
            )
        }
    }
}
