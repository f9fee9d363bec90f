/*
 * Gson-mapped, Java-serializable moment record. JSON may name the favorite count either
 * favoriteCount or favorCount. Counters, pin, favorite flag, content and articles are vars that
 * can be changed in place.
 */
package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopicMomentContentItem(
    val id: String,
    val type: String,
    var content: String,
    val imgUrls: List<String>?,
    val displayImgUrls: List<String>?,
    val displayFiles: List<FileContent>?,
    val files: List<FileContent>?,
    var articles: List<NewArticleItem>?,
    var article: NewArticleItem?,
    val qa: Any?,
    val fileCount: Int,
    var curUserFavorite: Boolean,
    @SerializedName(value = "favoriteCount", alternate = ["favorCount"])
    var favoriteCount: Int,
    var commentCount: Int,
    val updateTime: String?,
    val createTime: String?,
    val publishUser: PublishUser,
    val sourceQuestion: SourceQuestion? = null,
    var pin: Boolean,
    val coverUrl: String?,
    val pptId: String?,
    val replied: Boolean,
    val audio: Boolean,
    val duration: Long,
) : Serializable {
    /**
     * Body properties sit outside the constructor, so the generated equals, hashCode, toString and
     * copy ignore them; items differing only here compare equal.
     */
    var ipLocation: String? = null
    var mentionUser: PublishUser? = null
    var playTime: Int? = null
    var mentionCommentId: String? = null
    var `private` = false
    var reqPrivate = false

    var sourceId: String? = null
}
