/*
 * Implements SearchMessageDao over a MessageHeightTable bound to the "search_message" table, with
 * each row keyed by message id.
 */
package dao

import androidx.room.RoomDatabase
import com.dalrarix.network.bean.SearchMsgEntity

class SearchMessageDao_Impl(db: RoomDatabase) : SearchMessageDao {
    /**
     * One table wrapper per DAO instance; insert, lookup and delete all go through it, and the
     * interface's default methods reach it through these three.
     */
    private val table = MessageHeightTable(db, "search_message")

    override suspend fun insert(entity: SearchMsgEntity) = table.put(entity.id, entity.finalHtmlHeight)

    override suspend fun getFinalHtmlHeight(id: String): Int? = table.height(id)

    override suspend fun deleteById(id: String) = table.delete(id)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
