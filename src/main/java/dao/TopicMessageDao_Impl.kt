/*
 * Implements TopicMessageDao by handing each call to a MessageHeightTable bound to
 * "topic_message"; save stores a message's finalHtmlHeight under its id, and getFinalHtmlHeight
 * reads it back by id.
 */
package dao

import androidx.room.RoomDatabase
import com.dalrarix.network.bean.TopicMsgEntity

class TopicMessageDao_Impl(db: RoomDatabase) : TopicMessageDao {
    private val table = MessageHeightTable(db, "topic_message")

    override suspend fun save(entity: TopicMsgEntity) = table.put(entity.id, entity.finalHtmlHeight)

    override suspend fun getFinalHtmlHeight(id: String): Int? = table.height(id)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
