/*
 * Holds one subject record with its counts, cover, sharing and permission fields, and derives edit
 * rights, cover presence and a thumbnail address from them. asTopicResp copies a subset of the
 * fields into a TopicResp. checkFilePermission and canEdit read the nested Permission, and
 * thumbnailUrl reads a stored flag on each access.
 */
package com.dalrarix.network.params

import com.dalrarix.framework.utils.MmkvStore

data class SubjectData(
    val id: String,
    val dirRootId: String,
    val name: String,
    val description: String?="",
    val ownerId: String,
    val createTime: String,
    val updateTime: String,
    val contentUpdateTime: String?,
    val questionNum: Int,
    val knowledgeNum: Int,
    val collect: Boolean,
    val byUser: String,
    val share: Boolean,
    val shareActive: Boolean,
    val permissionType: Int,
    val deleteStatus: Int,
    val coverId: String?,
    val coverPosition: Float,
    val coverUrl: String?,
    val mobileCoverId: String?,
    val mobileCoverPosition: Float,
    val mobileCoverUrl: String?,
    val canDownload: Boolean,
    val closeFilePermission: Boolean,
    val visitRecord: VisitRecord?,
    val permission: Permission,
    var subscriptionSetting: SubscriptionSetting,
    val owner: Boolean,
    val subscriber: Boolean,
    val collaborator: Boolean,
    val subscriptionCount:Int?,
    val systemTopicType: Int = 0,
) {
    /**
     * Copies only eight fields, and a null description becomes an empty string; every other
     * TopicResp field keeps whatever value TopicResp itself sets.
     */
    fun asTopicResp(): TopicResp {
        return TopicResp().apply {
            this.id = this@SubjectData.id
            this.dirRootId = this@SubjectData.dirRootId
            this.name = this@SubjectData.name
            this.description = this@SubjectData.description?:""
            this.byUser = this@SubjectData.byUser
            this.ownerId = this@SubjectData.ownerId
            this.knowledgeNum = this@SubjectData.knowledgeNum
            this.permissionType = this@SubjectData.permissionType
        }
    }

    /**
     * These body properties sit outside the constructor, so the data-class equals, hashCode, copy
     * and toString ignore them.
     */
    var personalityPrompt : TopicPersonality? = null
    var iconName : String? = null
    var initialConversation : String? = null
    var recommendedQuestions : List<String>? = null
    var ownerPanel : IslandOwnerInfo ? = null

    var displayMoment: Boolean? = null

    /**
     * Owners and cooperators pass without block being called; for anyone else, block decides from
     * the Permission.
     */
    fun checkFilePermission(block: (Permission) -> Boolean): Boolean {
        return if(permission.owner || permission.cooperator){
            true
        }else{
            block(permission)
        }
    }
    /**
     * Reads the nested permission's permissionType, not the top-level field: 2 or higher allows
     * editing, and 1 does not.
     */
    val canEdit: Boolean
        get() = permission.permissionType >= 2

    /**
     * Only the mobile cover fields count, so a coverUrl alone still gives false.
     */
    val hasCover: Boolean
        get() = !mobileCoverUrl.isNullOrEmpty() || !mobileCoverId.isNullOrEmpty()

    val thumbnailUrl: String
        get() {
            // When the flag was never stored it counts as true, so "knowledge" is used unless
            // false was saved.
            val isNewVersion = MmkvStore.get("isNewVersionTopic", true) == true
            val type=if(isNewVersion)"knowledge" else "topic"
            // The address is rebuilt on every read, so a change to the stored flag shows on the
            // next access.
            return "https://files.example/api/${type}/$id/cover-image?imgId=$mobileCoverId&thumbnail=true"
        }
}
