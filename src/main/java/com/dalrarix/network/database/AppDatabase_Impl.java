/*
 * Builds the SQLite layer behind AppDatabase: two tables, search_message and topic_message, each
 * keyed by a text id with a non-null integer finalHtmlHeight. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, validates and opens the schema at version 4, and it
 * passes lifecycle events to any registered RoomDatabase callbacks. The invalidation tracker
 * watches the same two tables so observers hear of writes. The two DAO getters each lazily build
 * one DAO that works on this database.
 */
package com.dalrarix.network.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.SearchMessageDao;
import dao.SearchMessageDao_Impl;
import dao.TopicMessageDao;
import dao.TopicMessageDao_Impl;
import androidx.sqlite.db.SupportSQLiteDatabase;
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile SearchMessageDao searchMessageDao;

  public volatile TopicMessageDao topicMessageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 4 is the schema version, so a stored database at another version goes through migration.
    // The first string passed at the end is the identity hash, which is compared with the one
    // stored in room_master_table when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Column names, types and not-null flags here must agree with onValidateSchema below, or
        // validation reports a mismatch on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_message` (`id` TEXT NOT NULL, `finalHtmlHeight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `topic_message` (`id` TEXT NOT NULL, `finalHtmlHeight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps one row, id 42, holding the schema's identity hash. INSERT OR
        // REPLACE keeps it a single row even if the tables are created again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3493746ce955fe59248f15768a1b846')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `search_message`");
        db.execSQL("DROP TABLE IF EXISTS `topic_message`");
        // The callback list may be null, so this method, onCreate and onOpen each check it before
        // looping.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both work with the database just opened.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Drops full-text-search sync triggers before migrations run.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each expected column gives its name, type, not-null flag, primary-key position, default
        // and origin. id is key position 1, and finalHtmlHeight has 0, meaning it is not part of
        // the key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchMessageEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsSearchMessageEntity.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSearchMessageEntity.put("finalHtmlHeight", new androidx.room.util.TableInfo.Column("finalHtmlHeight", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchMessageEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearchMessageEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSearchMessageEntity = new androidx.room.util.TableInfo("search_message", _columnsSearchMessageEntity, _foreignKeysSearchMessageEntity, _indicesSearchMessageEntity);
        final androidx.room.util.TableInfo _existingSearchMessageEntity = androidx.room.util.TableInfo.read(db, "search_message");
        // A mismatch returns an invalid result that holds both table descriptions instead of
        // throwing here. search_message is checked first, so if both tables differ only
        // search_message is reported.
        if (!_infoSearchMessageEntity.equals(_existingSearchMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "search_message(com.dalrarix.network.bean.SearchMsgEntity).\n"
                  + " Expected:\n" + _infoSearchMessageEntity + "\n"
                  + " Found:\n" + _existingSearchMessageEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTopicMessageEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsTopicMessageEntity.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTopicMessageEntity.put("finalHtmlHeight", new androidx.room.util.TableInfo.Column("finalHtmlHeight", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTopicMessageEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTopicMessageEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTopicMessageEntity = new androidx.room.util.TableInfo("topic_message", _columnsTopicMessageEntity, _foreignKeysTopicMessageEntity, _indicesTopicMessageEntity);
        final androidx.room.util.TableInfo _existingTopicMessageEntity = androidx.room.util.TableInfo.read(db, "topic_message");
        if (!_infoTopicMessageEntity.equals(_existingTopicMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "topic_message(com.dalrarix.network.bean.TopicMsgEntity).\n"
                  + " Expected:\n" + _infoTopicMessageEntity + "\n"
                  + " Found:\n" + _existingTopicMessageEntity);
        }
        // Reached only when both tables match their expected columns, with no foreign keys and no
        // indices on either.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3493746ce955fe59248f15768a1b846", "51d1c47fb244c2ad027080904c999925");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views. Only writes to the two
    // named tables reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_message","topic_message");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys each DAO interface to the converter classes its implementation declares.
    _typeConvertersMap.put(SearchMessageDao.class, SearchMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TopicMessageDao.class, TopicMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so both of these methods return
    // empty collections.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public SearchMessageDao getConversationDao() {
    if (searchMessageDao != null) {
      return searchMessageDao;
    } else {
      synchronized(this) {
        if(searchMessageDao == null) {
          searchMessageDao = new SearchMessageDao_Impl(this);
        }
        return searchMessageDao;
      }
    }
  }

  @Override
  public TopicMessageDao getTopicMessageDao() {
    // Same pattern as getConversationDao, using the same lock on this object.
    if (topicMessageDao != null) {
      return topicMessageDao;
    } else {
      synchronized(this) {
        if(topicMessageDao == null) {
          topicMessageDao = new TopicMessageDao_Impl(this);
        }
        return topicMessageDao;
      }
    }
  }
}
