package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.TaskCacheKV;

import g.c.b.a.c_2;
import g.c.b.a_2;
import g.c.b.f_2;

/**
 * Maps TaskCacheKV entities to task_result_cache, whose name differs from the class name. The
 * primary key is the text column key, not a row id.
 */
public class TaskCacheKVDao extends a_2 {

    public static final String TABLENAME = "task_result_cache";

    /**
     * Properties of entity TaskCacheKV and their column names.
     */
    public static class Properties {
        public final static f_2 Key = new f_2(0, String.class, "key", true, "key");
        public final static f_2 Category = new f_2(1, String.class, "category", false, "category");
        public final static f_2 Value = new f_2(2, String.class, "value", false, "value");
        /**
         * updateTime is stored as TEXT, so it sorts and compares as a string.
         */
        public final static f_2 UpdateTime = new f_2(3, String.class, "updateTime", false, "updateTime");
    }

    public TaskCacheKVDao(g.c.b.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(g.c.b.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"task_result_cache\" (" +
                "\"key\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"category\" TEXT," + // 1: category
                "\"value\" TEXT UNIQUE ," + // 2: value
                "\"updateTime\" TEXT);"); // 3: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(g.c.b.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"task_result_cache\"";
        db.a(sql);
    }

    @Override
    public void a(SQLiteStatement stmt, Object o) {
        TaskCacheKV entity = (TaskCacheKV) o;
        stmt.clearBindings();

        // Every column is bound only when non-null. A null key is left as NULL, which the PRIMARY
        // KEY NOT NULL constraint rejects when the statement runs.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(4, updateTime);
        }
    }

    @Override
    public void a(c_2 stmt, Object o) {
        TaskCacheKV entity = (TaskCacheKV) o;
        stmt.c();

        String key = entity.getKey();
        if (key != null) {
            stmt.a(1, key);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.a(2, category);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.a(3, value);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.a(4, updateTime);
        }
    }

    @Override
    public Object c(Object o) {
        TaskCacheKV entity = (TaskCacheKV) o;
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean e(Object o) {
        // An entity counts as having a key once getKey() is non-null.
        return ((TaskCacheKV) o).getKey() != null;
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        TaskCacheKV entity = new TaskCacheKV( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // updateTime
        );
        return entity;
    }

    /**
     * rowId is ignored and the text key is returned as the entity's identity.
     */
    @Override
    public Object a(Object o, long rowId) {
        // The key is a string, so the row id is not stored
        return ((TaskCacheKV) o).getKey();
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}
