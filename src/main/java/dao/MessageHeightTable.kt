/*
 * Reads and writes rows of one named table through raw SQL on the Room database's open helper,
 * with each call moved to Dispatchers.IO.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The id → finalHtmlHeight table both message DAOs keep; every value goes in as a bound parameter. */
internal class MessageHeightTable(private val db: RoomDatabase, private val table: String) {

    suspend fun put(id: String, height: Int) = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO `$table` (`id`,`finalHtmlHeight`) VALUES (?,?)", arrayOf<Any>(id, height)
        )
    }

    suspend fun height(id: String): Int? = withContext(Dispatchers.IO) {
        db.openHelper.readableDatabase.query("SELECT `finalHtmlHeight` FROM `$table` WHERE `id` = ?", arrayOf<Any>(id)).use {
            // Returns the first matching row's height, or null when no row has this id; use closes
            // the cursor either way.
            if (it.moveToFirst()) it.getInt(0) else null
        }
    }

    suspend fun delete(id: String) = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.execSQL("DELETE FROM `$table` WHERE `id` = ?", arrayOf<Any>(id))
    }
}
