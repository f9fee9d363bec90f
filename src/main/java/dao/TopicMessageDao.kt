package dao

import com.dalrarix.network.bean.TopicMsgEntity

/** Cached rendered heights of topic messages (table `topic_message`). */
interface TopicMessageDao {
    suspend fun save(entity: TopicMsgEntity)

    suspend fun getFinalHtmlHeight(id: String): Int?
}
