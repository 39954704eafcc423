/*
 * Maps TaskCacheKV objects to rows of task_result_cache for greenDAO, a string key/value table
 * with category and updateTime columns. The text key is itself the primary key, so unlike the
 * row-id tables nothing is generated on insert, and updateKeyAfterInsert just returns the key the
 * entity already holds. Each column is bound only when non-null and each read checks isNull, so
 * any field can round-trip as null. The key column still rejects NULL, and value must be unique
 * across rows.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.TaskCacheKV;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TaskCacheKVDao extends AbstractDao {

    public static final String TABLENAME = "task_result_cache";

    /**
     * Properties of entity TaskCacheKV and their column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "key");
        public final static Property Category = new Property(1, String.class, "category", false, "category");
        public final static Property Value = new Property(2, String.class, "value", false, "value");
        /**
         * updateTime is kept as text, not as a number.
         */
        public final static Property UpdateTime = new Property(3, String.class, "updateTime", false, "updateTime");
    }

    public TaskCacheKVDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE on value means two different keys cannot hold the same value, so the second
        // insert fails with a constraint error; several rows with a NULL value are still allowed,
        // because SQLite does not treat NULLs as equal under UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "\"task_result_cache\" (" +
                "\"key\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"category\" TEXT," + // 1: category
                "\"value\" TEXT UNIQUE ," + // 2: value
                "\"updateTime\" TEXT);"); // 3: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"task_result_cache\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        TaskCacheKV entity = (TaskCacheKV) o;
        // Every slot here is optional, so clearing first makes a skipped slot bind NULL instead of
        // the previous entity's string.
        stmt.clearBindings();

        // A null key leaves slot 1 NULL, which the NOT NULL primary key rejects when the statement
        // runs.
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
    public void bindValues(DatabaseStatement stmt, Object o) {
        // Same binding as the SQLiteStatement overload above, for greenDAO's Database wrapper.
        TaskCacheKV entity = (TaskCacheKV) o;
        stmt.clearBindings();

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
    public Object getKey(Object o) {
        TaskCacheKV entity = (TaskCacheKV) o;
        // Returns null for a null entity and for an entity whose key was never set.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(Object o) {
        // True as soon as a key is set, even before the row exists, since the key comes from the
        // caller and not from the database.
        return ((TaskCacheKV) o).getKey() != null;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // All four columns go through isNull, so a NULL stored in any nullable column comes back
        // as a null field.
        TaskCacheKV entity = new TaskCacheKV( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // updateTime
        );
        return entity;
    }

    /**
     * rowId is ignored, and greenDAO gets the entity's own key back as the value that identifies
     * the row.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        // The key is a string, so the row id is not stored
        return ((TaskCacheKV) o).getKey();
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads the text primary key at offset, giving null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }


    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Refreshes an existing instance in place, applying the same null checks as the
        // constructor path above.
        TaskCacheKV entity = (TaskCacheKV) o;
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.category = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.updateTime = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
