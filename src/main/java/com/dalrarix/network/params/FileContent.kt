/*
 * Serializable holder for one file, folder or topic entry, whose fields start with defaults and
 * can be filled in any subset. The derived members read those fields: isPro and isVideo test
 * contentType. The two wrapper getters return the attached topic's root id and name instead of the
 * file's own whenever a topic is set.
 */
package com.dalrarix.network.params

import java.io.Serializable

class FileContent : Serializable {
    var id: String = ""
    var fileName: String = ""
    var createTime: String? = ""
    var updateTime: String? = ""
    var parentId: String = ""
    var contentType: String = ""
    var size: Long = 0
    val ownerId: String = ""
    var deleted: Boolean = false
    var active: Boolean = false
    val locked: Boolean = false
    var md5: String? = null
    var fileVersion: Int = 0
    var page: Int = 1
    var topic: TopicSimpleResp? = null
    var audio: Boolean = false
    var duration: Long = 0
    var lastPlayPosition: Long = 0
    var folder: Boolean = false
    var topicId: String = ""
    var progressTask: TaskProgress? = null
    var uuid: String? = ""
    var errCode: Int? = -1
    var videoCoverUrl: String? = ""

    var panFile: Boolean = false
    var select: Boolean = false
    var pages: Int = 0
    var finish: Boolean = false

    val originalUrl: String? = null
    var pinyinName: String? = null

    var lastPage: Int? = null

    var progress: Int = 0

    var fileS3Path: String? = null

    var fileId: String? = null
    var sourceId: String? = null

    val sessionId: String? = null

    val resultId :String? = null
    var chatMessageId :String? = null

    var v3User: Boolean = false
    var v4MdFile: Boolean = false

    // team file
    var teamFile: Boolean = false

    var userName: String? = null

    var isUploading = false
    var uploadFailMsg: String? = ""

    val isPro: Boolean
        get() = contentType == "pro"

    val isTopic: Boolean
        get() = topic != null

    /**
     * Matches contentType exactly against lowercase extensions, so "MP4" or "video/mp4" gives
     * false; the list is built again on every call.
     */
    fun isVideo(): Boolean {
        return listOf("mp4", "webm", "mpeg", "mpg", "mov", "avi", "flv", "wmv", "3gp").contains(
            contentType
        )
    }

    /**
     * Falls back to id when topic or its dirRootId is null. Example: dirRootId "r1" with id "f1"
     * gives "r1", and no topic gives "f1".
     */
    val idWrapper: String
        get() = topic?.dirRootId ?: id


    val nameWrapper: String
        get() = topic?.name ?: fileName
}
