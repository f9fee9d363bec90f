/*
 * Holds one knowledge base's metadata, counters, cover and publisher details, plus mutable flags
 * such as isSelect. Two computed properties turn stored ids and paths into image URLs.
 * asTopicSimple reduces it to the few fields a TopicSimpleResp carries.
 */
package com.dalrarix.network.params

class KnowledgeBase {
  var canDownload: Boolean = false
  var collect: Boolean = false
  var contentUpdateTime: String? = null
  val createTime: String = ""
  val dirRootId: String = ""
  var meta: TopicMeta? = null
  var coverId: String? = null
  val id: String = ""
  var knowledgeNum: Int = 0
  var deleteStatus: Int = 0
  val description: String = ""
  var coverPosition: Double? = null // 封面位置
  var qaNum: Int = 0 // 问答数
  var questionNum: Int = 0 // 提问数
  var share: Boolean = false
  val source: String = ""
  var name: String = ""
  val byUser: String = ""
  var isSelect: Boolean = false
  var hideLogo: Boolean = false
  var coverUrl: String? = null
  var label: String? = null
  var shareActive: Boolean = false
  val updateTime: String = ""
  val ownerId: String = ""
  val publisher: String? = null
  val publishTime: String? = null
  val publisherHeadImage: String? = null // 头像
  /**
   * Recomputed on every read by prefixing the head-image path with a fixed host.
   */
  val headImageUrl: String get() = "https://app.example${publisherHeadImage}" // 头像URL
  val subscriptionCount: String? = null // 订阅数
  val permissionType: Int? = null
  /**
   * topic版本
   */
  val topicVersion: Int? = null

  /**
   * Built from id and coverId on every read, with the thumbnail query flag set.
   */
  val thumbnailUrl: String get() {
    return "https://files.app.example/api/knowledge/${this.id}/cover-image?imgId=${this.coverId}&thumbnail=true"
  }

  /**
   * Copies only dirRootId, name and id (as topicId); other response fields keep their defaults.
   */
  fun asTopicSimple(): TopicSimpleResp {
    val latest = this
    val resp = TopicSimpleResp()
    resp.dirRootId = latest.dirRootId
    resp.name = latest.name
    resp.topicId = latest.id
    return resp
  }
}
