/*
 * Groups boolean access flags and two integer fields into one immutable value, with equality,
 * hashing and copy generated by the data class.
 */
package com.dalrarix.network.params

data class Permission(
    val subscribed: Boolean,
    val chargeable: Boolean,
    val owner: Boolean,
    val cooperator: Boolean,
    val trial: Boolean,
    val subscriptionCount: Int,
    val permissionType: Int,
    val canViewKnowledgeList: Boolean,
    val trialCanViewKnowledgeList: Boolean,
    val canViewFile: Boolean,
    val canDownloadFile: Boolean,
    val canViewArticle: Boolean,
    val canViewComment: Boolean,
    val onlyConversationPermission: Boolean,
    val needShowSubscribeBanner: Boolean
)
