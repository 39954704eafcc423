package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.VerifyCache;

import g.c.b.a.c_2;
import g.c.b.a_2;
import g.c.b.f_2;

/**
 * Maps VerifyCache entities to verify_cache, keyed by the text column guid.
 */
public class VerifyCacheDao extends a_2 {

    public static final String TABLENAME = "verify_cache";

    /**
     * Properties of entity VerifyCache and their column names.
     */
    public static class Properties {
        public final static f_2 Guid = new f_2(0, String.class, "guid", true, "guid");
        public final static f_2 SourcePath = new f_2(1, String.class, "sourcePath", false, "source_path");
        public final static f_2 Md5 = new f_2(2, String.class, "md5", false, "md5");
    }

    public VerifyCacheDao(g.c.b.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(g.c.b.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // guid is already PRIMARY KEY and UNIQUE. The separate unique index below adds a second
        // index on the same column.
        db.a("CREATE TABLE " + constraint + "\"verify_cache\" (" +
                "\"guid\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: guid
                "\"source_path\" TEXT NOT NULL ," + // 1: sourcePath
                "\"md5\" TEXT NOT NULL );"); // 2: md5
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_verify_cache_guid" +
                " ON \"verify_cache\"" +
                " (\"guid\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(g.c.b.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"verify_cache\"";
        db.a(sql);
    }

    @Override
    public void a(SQLiteStatement stmt, Object o) {
        VerifyCache entity = (VerifyCache) o;
        stmt.clearBindings();
        // There are no null checks because every column is NOT NULL. A null guid, source path or
        // md5 makes bindString throw.
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getSourcePath());
        stmt.bindString(3, entity.getMd5());
    }

    @Override
    public void a(c_2 stmt, Object o) {
        VerifyCache entity = (VerifyCache) o;
        stmt.c();
        stmt.a(1, entity.getGuid());
        stmt.a(2, entity.getSourcePath());
        stmt.a(3, entity.getMd5());
    }

    @Override
    public Object c(Object o) {
        VerifyCache entity = (VerifyCache) o;
        return entity != null ? entity.getGuid() : null;
    }

    @Override
    public boolean e(Object o) {
        // This always throws, so any code path that calls it for this entity fails.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        VerifyCache entity = new VerifyCache( //
                cursor.getString(offset + 0), // guid
                cursor.getString(offset + 1), // sourcePath
                cursor.getString(offset + 2) // md5
        );
        return entity;
    }

    @Override
    public Object a(Object o, long rowId) {
        // The key is a string, so the row id is not stored
        return ((VerifyCache) o).getGuid();
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        // guid is NOT NULL, so the key is read without an isNull check.
        return cursor.getString(offset + 0);
    }

}
