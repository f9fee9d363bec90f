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

import dao.SearchMessageDao2;
import dao.SearchMessageDao_Impl;
import dao.TopicMessageDao;
import dao.TopicMessageDao_Impl;
import x3.g_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile SearchMessageDao2 searchMessageDao;

  public volatile TopicMessageDao topicMessageDao;

  @Override
  public SupportSQLiteOpenHelper h(final DatabaseConfiguration config) {
    // The first hash passed below must stay equal to the identity_hash written into
    // room_master_table in a(), and 4 is the schema version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void a(final g_2 db) {
        db.r("CREATE TABLE IF NOT EXISTS `search_message` (`id` TEXT NOT NULL, `finalHtmlHeight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.r("CREATE TABLE IF NOT EXISTS `topic_message` (`id` TEXT NOT NULL, `finalHtmlHeight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The fixed id keeps room_master_table at one row that is overwritten on each create,
        // never duplicated.
        db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3493746ce955fe59248f15768a1b846')");
      }

      @Override
      public void b(final g_2 db) {
        // Drops both tables with all their rows before telling callbacks, so callbacks see the
        // tables already gone.
        db.r("DROP TABLE IF EXISTS `search_message`");
        db.r("DROP TABLE IF EXISTS `topic_message`");
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g_2 db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // The database is stored on this instance before w(db) and the callbacks run, so both can
        // already use the field.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.w(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          final List<? extends RoomDatabase.Callback> callbackList = _callbacks;
          for (final RoomDatabase.Callback _callback : callbackList) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        v3.b_2.b(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult g(final g_2 db) {
        // Builds the expected schema for each table and compares it with what is on disk. The
        // first mismatch returns false with both descriptions, so topic_message is checked only
        // after search_message passes.
        final HashMap<String, v3.d_2.a_2> _columnsSearchMessageEntity = new HashMap<String, v3.d_2.a_2>(2);
        // These column entries must mirror the CREATE TABLE statements in a(); changing one
        // without the other fails validation on every open.
        _columnsSearchMessageEntity.put("id", new v3.d_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsSearchMessageEntity.put("finalHtmlHeight", new v3.d_2.a_2("finalHtmlHeight", "INTEGER", true, 0, null, 1));
        // Neither table has foreign keys or indices; empty sets are what a matching table must
        // show.
        final HashSet<v3.d_2.c_2> _foreignKeysSearchMessageEntity = new HashSet<v3.d_2.c_2>(0);
        final HashSet<v3.d_2.e_2> _indicesSearchMessageEntity = new HashSet<v3.d_2.e_2>(0);
        final v3.d_2 _infoSearchMessageEntity = new v3.d_2("search_message", _columnsSearchMessageEntity, _foreignKeysSearchMessageEntity, _indicesSearchMessageEntity);
        final v3.d_2 _existingSearchMessageEntity = v3.d_2.a(db, "search_message");
        if (!_infoSearchMessageEntity.equals(_existingSearchMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "search_message(com.dalrarix.network.bean.SearchMsgEntity).\n"
                  + " Expected:\n" + _infoSearchMessageEntity + "\n"
                  + " Found:\n" + _existingSearchMessageEntity);
        }
        final HashMap<String, v3.d_2.a_2> _columnsTopicMessageEntity = new HashMap<String, v3.d_2.a_2>(2);
        _columnsTopicMessageEntity.put("id", new v3.d_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsTopicMessageEntity.put("finalHtmlHeight", new v3.d_2.a_2("finalHtmlHeight", "INTEGER", true, 0, null, 1));
        final HashSet<v3.d_2.c_2> _foreignKeysTopicMessageEntity = new HashSet<v3.d_2.c_2>(0);
        final HashSet<v3.d_2.e_2> _indicesTopicMessageEntity = new HashSet<v3.d_2.e_2>(0);
        final v3.d_2 _infoTopicMessageEntity = new v3.d_2("topic_message", _columnsTopicMessageEntity, _foreignKeysTopicMessageEntity, _indicesTopicMessageEntity);
        final v3.d_2 _existingTopicMessageEntity = v3.d_2.a(db, "topic_message");
        if (!_infoTopicMessageEntity.equals(_existingTopicMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "topic_message(com.dalrarix.network.bean.TopicMsgEntity).\n"
                  + " Expected:\n" + _infoTopicMessageEntity + "\n"
                  + " Found:\n" + _existingTopicMessageEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3493746ce955fe59248f15768a1b846", "51d1c47fb244c2ad027080904c999925");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.a)
        .c(config.b)
        .b(_openCallback)
        .a();
    final SupportSQLiteOpenHelper _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are tracked for changes; a new table must be added here as well as in
    // a().
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_message","topic_message");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchMessageDao2.class, SearchMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TopicMessageDao.class, TopicMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> p() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<u3.a_2> j(
      final Map<Class<Object>, Object> autoMigrationSpecsMap) {
    // No automatic migrations are registered; the list is always empty.
    final List<u3.a_2> _autoMigrations = new ArrayList<u3.a_2>();
    return _autoMigrations;
  }

  @Override
  public SearchMessageDao2 getConversationDao() {
    // Lazy, double-checked creation gives at most one DAO per database instance; the volatile
    // field makes the unlocked first read reliable.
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
