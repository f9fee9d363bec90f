/*
 * Carries a topic's subscription and trial-access settings, with every field nullable so it can
 * stay unset, and lets two such settings be compared field by field.
 */
package com.dalrarix.network.params

/**
 * The price is kept as text rather than a number, so "1" and "1.0" count as different.
 */
data class TopicSubscribeSettingReq(
    // 是否收费
    var chargeable: Boolean? = null,
    var price: String? = null,
    // 订阅用户，是否可见目录树
    var canViewKnowledgeList: Boolean? = null,
    // 订阅用户，是否可见文件
    var canViewFile: Boolean? = null,
    // 订阅用户，是否可以下载文件
    var canDownloadFile: Boolean? = null,
    // 未订阅用户，问答次数上限
    var trialChatCountLimit: Int? = null,
    // 未订阅用户，是否可见目录树
    var trialCanViewKnowledgeList: Boolean? = null,
    // 未订阅用户，是否可见卡片评论
    var trialCanViewArticleComment: Boolean? = null,
    var alipayReceiveAccount: String? = null,
    var onlyCollaboratorCanUse: Boolean? = null
) {
    /**
     * Returns true only when all ten fields match; two nulls match, but null against false, as for
     * chargeable, gives false.
     */
    fun isSameWith(other: TopicSubscribeSettingReq): Boolean {
        return chargeable == other.chargeable
                && price == other.price
                && canViewKnowledgeList == other.canViewKnowledgeList
                && canViewFile == other.canViewFile
                && canDownloadFile == other.canDownloadFile
                && trialChatCountLimit == other.trialChatCountLimit
                && trialCanViewKnowledgeList == other.trialCanViewKnowledgeList
                && trialCanViewArticleComment == other.trialCanViewArticleComment
                && alipayReceiveAccount == other.alipayReceiveAccount
                && onlyCollaboratorCanUse == other.onlyCollaboratorCanUse
    }
}
