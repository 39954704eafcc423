/*
 * Maps VerifyCache objects to rows of verify_cache for greenDAO, keyed by a text guid and storing
 * a source path and an md5 string. All three columns are NOT NULL, so bindValues binds every slot
 * without null checks and both readers take each column straight from the cursor. Because the key
 * is supplied by the caller, updateKeyAfterInsert returns the guid instead of a row id. hasKey
 * throws, so callers cannot use it to test for a key.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.VerifyCache;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class VerifyCacheDao extends AbstractDao {

    public static final String TABLENAME = "verify_cache";

    /**
     * Properties of entity VerifyCache and their column names.
     */
    public static class Properties {
        public final static Property Guid = new Property(0, String.class, "guid", true, "guid");
        public final static Property SourcePath = new Property(1, String.class, "sourcePath", false, "source_path");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "md5");
    }

    public VerifyCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // guid is both the primary key and UNIQUE, and a separate unique index on guid is created
        // after the table, so inserting a second row with the same guid fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"verify_cache\" (" +
                "\"guid\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: guid
                "\"source_path\" TEXT NOT NULL ," + // 1: sourcePath
                "\"md5\" TEXT NOT NULL );"); // 2: md5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_verify_cache_guid" +
                " ON \"verify_cache\"" +
                " (\"guid\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"verify_cache\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        VerifyCache entity = (VerifyCache) o;
        // Every slot is bound below, so clearing only resets whatever an earlier use of the
        // statement left behind.
        stmt.clearBindings();
        // Each getter must return a string, because the columns are NOT NULL and the values are
        // bound without any null check.
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getSourcePath());
        stmt.bindString(3, entity.getMd5());
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        // Same binding as the SQLiteStatement overload above, for greenDAO's Database wrapper.
        VerifyCache entity = (VerifyCache) o;
        stmt.clearBindings();
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getSourcePath());
        stmt.bindString(3, entity.getMd5());
    }

    @Override
    public Object getKey(Object o) {
        VerifyCache entity = (VerifyCache) o;
        // Returns null only when the entity itself is null.
        return entity != null ? entity.getGuid() : null;
    }

    @Override
    public boolean hasKey(Object o) {
        // Calling this always throws UnsupportedOperationException, so callers must not ask this
        // DAO whether a key is present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // No isNull checks are made, since every column is NOT NULL.
        VerifyCache entity = new VerifyCache( //
                cursor.getString(offset + 0), // guid
                cursor.getString(offset + 1), // sourcePath
                cursor.getString(offset + 2) // md5
        );
        return entity;
    }

    /**
     * rowId is ignored, because the guid set before the insert already identifies the row.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        // The key is a string, so the row id is not stored
        return ((VerifyCache) o).getGuid();
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads the guid directly, since the key column cannot hold NULL.
        return cursor.getString(offset + 0);
    }


    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Refreshes an existing instance in place from the row at offset, in the same column order
        // as the constructor path above.
        VerifyCache entity = (VerifyCache) o;
        entity.guid = cursor.getString(offset + 0);
        entity.sourcePath = cursor.getString(offset + 1);
        entity.md5 = cursor.getString(offset + 2);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
