/*
 * Serializable topic model whose flags, cover fields and counts have private setters, so other
 * code can read them but not change them. Two values are derived from the stored fields: whether
 * sharing has lapsed, and the cover thumbnail URL.
 */
package com.dalrarix.network.params

import com.dalrarix.framework.utils.MmkvStore
import java.io.Serializable

class TopicResp: Serializable {
    val createTime: String = ""
    var description: String = ""
    var collect: Boolean = false
    private set
    var coverId: String? = null
    private set
    var coverPosition: Any? = null
    private set
    var coverUrl: String? = null
    private set
    var deleteStatus: Int = 0
    private set
    var dirRootId: String = ""
    var id: String = ""
    var knowledgeNum: Int = 0
    var name: String = ""
    var ownerId: String = ""
    val updateTime: String = ""
    var questionNum: Int = 0
    private set
    var byUser: String = ""
    var permissionType: Int = 1
    var share: Boolean = false
    private set
    var shareActive: Boolean = false
    private set

    /**
     * True only when the topic is shared but its share is not active, e.g. share=true and
     * shareActive=false.
     */
    fun getShareInvalid(): Boolean = share && !shareActive

    val thumbnailUrl: String
        get() {
            // The stored flag picks the path segment. A null result is not equal to true, so it
            // selects "topic".
            val isNewVersionTopic = MmkvStore.get("isNewVersionTopic", true) == true
            val api = if (isNewVersionTopic) "knowledge" else "topic"
            // A null coverId is written into the query as the text "null".
            return "https://files.example/api/$api/$id/cover-image?imgId=${coverId}&thumbnail=true"
        }


}
