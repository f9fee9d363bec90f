package dao

import com.dalrarix.network.bean.SearchMsgEntity

/** Cached rendered heights of search messages (table `search_message`). */
interface SearchMessageDao {
    suspend fun insert(entity: SearchMsgEntity)

    suspend fun getFinalHtmlHeight(id: String): Int?

    suspend fun queryFinalHtmlHeight(id: String): Int? = getFinalHtmlHeight(id)

    suspend fun deleteById(id: String)

    /** Drops the cached height, so the message is measured again when shown. */
    suspend fun refreshMessage(id: String) = deleteById(id)
}
