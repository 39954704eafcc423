/*
 * Maps RoleDressTaskResult objects to rows of the role_dress_task_result table for greenDAO, which
 * calls these methods during inserts, loads and refreshes. There are four columns, and every one
 * except the generated _id is NOT NULL. They keep one order across the Properties ordinals, the
 * one-based bind slots and the zero-based cursor offsets. The entity's resultValue is stored in
 * the result_value column and its timestamp in modify_timestamp. An insert leaves a null id
 * unbound so SQLite generates it for updateKeyAfterInsert to copy back.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.RoleDressTaskResult;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class RoleDressTaskResultDao extends AbstractDao {

    public static final String TABLENAME = "role_dress_task_result";

    /**
     * Properties of entity RoleDressTaskResult and their column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "key");
        /**
         * The property name is result but the SQL column is result_value; queries built from this
         * property use the column name.
         */
        public final static Property Result = new Property(2, String.class, "result", false, "result_value");
        public final static Property ModifyTimestamp = new Property(3, Long.class, "modifyTimestamp", false, "modify_timestamp");
    }

    public RoleDressTaskResultDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without IF NOT EXISTS this throws when the table already exists; key has no unique
        // constraint, so several rows may share the same key.
        db.execSQL("CREATE TABLE " + constraint + "\"role_dress_task_result\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"key\" TEXT NOT NULL ," + // 1: key
                "\"result_value\" TEXT NOT NULL ," + // 2: result
                "\"modify_timestamp\" INTEGER NOT NULL );"); // 3: modifyTimestamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"role_dress_task_result\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        RoleDressTaskResult entity = (RoleDressTaskResult) o;
        // Clearing keeps an earlier entity's id from remaining in slot 1 when this entity's id is
        // null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2 to 4 are always bound because their columns are NOT NULL.
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getResultValue());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        // Same binding as the SQLiteStatement overload above, for greenDAO's Database wrapper;
        // both must change together.
        RoleDressTaskResult entity = (RoleDressTaskResult) o;
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getResultValue());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Object getKey(Object o) {
        RoleDressTaskResult entity = (RoleDressTaskResult) o;
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Object o) {
        return ((RoleDressTaskResult) o).getId() != null;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Only _id is tested with isNull; key and result_value are NOT NULL and are read directly.
        RoleDressTaskResult entity = new RoleDressTaskResult( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // key
                cursor.getString(offset + 2), // result
                cursor.getLong(offset + 3) // modifyTimestamp
        );
        return entity;
    }

    /**
     * Stores the generated row id as the entity's id, e.g. row 3 gives setId(3) and returns 3.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((RoleDressTaskResult) o).setId(rowId);
        return rowId;
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Refreshes an existing instance field by field from the row at offset, in the same column
        // order as the constructor path above.
        RoleDressTaskResult entity = (RoleDressTaskResult) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.key = cursor.getString(offset + 1);
        entity.resultValue = cursor.getString(offset + 2);
        entity.timestamp = cursor.getLong(offset + 3);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
