// Stand-in for MMKV (com.tencent.mmkv.MMKV): the served aar needs its native library, which can't load on
// a plain JVM. Values are kept per id, in memory and in a SharedPreferences file of the same id (once
// initialize() has given a Context); every write is stored at once, as MMKV does.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final SharedPreferences store;

    private MMKV(String id) {
        store = appContext == null ? null : appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
        if (store != null) values.putAll(store.getAll());
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir() + "/mmkv";
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        MMKV kv = instances.get(id);
        if (kv == null || (kv.store == null && appContext != null)) {
            MMKV fresh = new MMKV(id);
            if (kv != null) fresh.values.putAll(kv.values);
            instances.put(id, kv = fresh);
        }
        return kv;
    }

    public static MMKV mmkvWithID(String id) { return mmkvWithID(id, SINGLE_PROCESS_MODE); }

    public static MMKV defaultMMKV() { return mmkvWithID("mmkv.default"); }

    public boolean containsKey(String key) { return values.containsKey(key); }

    private MMKV set(String key, Object value) {
        if (value == null) return remove(key);
        values.put(key, value);
        if (store != null) {
            Editor e = store.edit();
            if (value instanceof Integer) e.putInt(key, (Integer) value);
            else if (value instanceof Long) e.putLong(key, (Long) value);
            else if (value instanceof Float) e.putFloat(key, (Float) value);
            else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
            else if (value instanceof String) e.putString(key, (String) value);
            else if (value instanceof Set) e.putStringSet(key, castSet(value));
            e.apply();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> castSet(Object o) { return new HashSet<>((Set<String>) o); }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) {
        Object v = values.get(key);
        if (v == null || (def != null && !def.getClass().isInstance(v) && !(def instanceof Set && v instanceof Set))) return def;
        return (T) v;
    }

    public boolean encode(String key, int value) { set(key, value); return true; }
    public boolean encode(String key, long value) { set(key, value); return true; }
    public boolean encode(String key, float value) { set(key, value); return true; }
    public boolean encode(String key, boolean value) { set(key, value); return true; }
    public boolean encode(String key, String value) { set(key, value); return true; }
    public int decodeInt(String key, int def) { return get(key, def); }
    public long decodeLong(String key, long def) { return get(key, def); }
    public boolean decodeBool(String key, boolean def) { return get(key, def); }
    public String decodeString(String key, String def) { return get(key, def); }

    @Override public Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String def) { return get(key, def); }
    @Override public Set<String> getStringSet(String key, Set<String> def) {
        Object v = values.get(key);
        return v instanceof Set ? castSet(v) : def;
    }
    @Override public int getInt(String key, int def) { return get(key, def); }
    @Override public long getLong(String key, long def) { return get(key, def); }
    @Override public float getFloat(String key, float def) { return get(key, def); }
    @Override public boolean getBoolean(String key, boolean def) { return get(key, def); }
    @Override public boolean contains(String key) { return containsKey(key); }
    @Override public Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {}
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {}

    @Override public MMKV putString(String key, String value) { return set(key, value); }
    @Override public MMKV putStringSet(String key, Set<String> value) { return set(key, value == null ? null : new HashSet<>(value)); }
    @Override public MMKV putInt(String key, int value) { return set(key, value); }
    @Override public MMKV putLong(String key, long value) { return set(key, value); }
    @Override public MMKV putFloat(String key, float value) { return set(key, value); }
    @Override public MMKV putBoolean(String key, boolean value) { return set(key, value); }

    @Override public MMKV remove(String key) {
        values.remove(key);
        if (store != null) store.edit().remove(key).apply();
        return this;
    }

    @Override public MMKV clear() {
        values.clear();
        if (store != null) store.edit().clear().apply();
        return this;
    }

    @Override public boolean commit() { return true; }
    @Override public void apply() {}
}
