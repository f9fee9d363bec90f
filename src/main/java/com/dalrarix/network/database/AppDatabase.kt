/*
 * One Room database per process, built on first use from the app context. Its DAOs are exposed
 * under several names that all return the same abstract accessors. On a schema change with no
 * migration, fallbackToDestructiveMigration drops the stored data.
 */
package com.dalrarix.network.database

import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalrarix.framework.utils.ViewModelLocator
import dao.SearchMessageDao
import dao.TopicMessageDao

/**
 * The app's local Room database (schema in AppDatabase_Impl): the measured heights of rendered
 * search and topic messages.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getConversationDao(): SearchMessageDao

    abstract fun getTopicMessageDao(): TopicMessageDao

    /**
     * The JvmName keeps this getter from clashing with the abstract getConversationDao on the JVM.
     */
    @get:JvmName("conversationDaoProperty")
    val conversationDao: SearchMessageDao get() = getConversationDao()

    fun conversationDao(): SearchMessageDao = getConversationDao()

    fun topicMessageDao(): TopicMessageDao = getTopicMessageDao()

    /** Empties both tables (Room's clearAllTables; the generated AppDatabase_Impl leaves it out). */
    override fun clearAllTables() {
        // Runs two separate deletes on the writable database.
        val db = openHelper.writableDatabase
        db.execSQL("DELETE FROM `search_message`")
        db.execSQL("DELETE FROM `topic_message`")
    }

    companion object {
        private const val NAME = "dalrarix.db"

        @Volatile
        private var db: AppDatabase? = null

        @JvmStatic
        fun getInstance(): AppDatabase = db ?: synchronized(this) {
            db ?: Room.databaseBuilder(ViewModelLocator.appContext, AppDatabase::class.java, NAME)
                .fallbackToDestructiveMigration()
                .build()
                .also { db = it }
        }

        @get:JvmName("instanceProperty")
        val instance: AppDatabase get() = getInstance()
    }
}
