package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.ImageGuid;

import app.util.CommonUtils;

import g.c.b.a.c_2;
import g.c.b.a_2;

/**
 * DAO for table "image_guid".
*/
public class ImageGuidDao extends a_2<ImageGuid, String> {

    /**
     * This table uses a text primary key instead of a generated row id.
     */
    public static final String TABLENAME = "image_guid";

    /**
     * Properties of entity ImageGuid.
    */
    public static class Properties {
        /**
         * The property is named uri but maps to column origin_path and to getOriginPath(). It is
         * also the primary key.
         */
        public final static g.c.b.f_2 Uri = new g.c.b.f_2(0, String.class, "uri", true, "origin_path");
        public final static g.c.b.f_2 Category = new g.c.b.f_2(1, String.class, "category", false, "category");
        public final static g.c.b.f_2 FileCode = new g.c.b.f_2(2, String.class, "fileCode", false, "file_code");
        /**
         * guid carries a UNIQUE constraint, so two paths cannot share a guid. An insert that
         * repeats one fails.
         */
        public final static g.c.b.f_2 Guid = new g.c.b.f_2(3, String.class, "guid", false, "guid");
        public final static g.c.b.f_2 UpdateTimestamp = new g.c.b.f_2(4, Long.class, "updateTimestamp", false, "update_timestamp");
    }


    public ImageGuidDao(g.c.b.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(g.c.b.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, so each bind below is unconditional.
        db.a("CREATE TABLE " + constraint + "\"image_guid\" (" + //
                "\"origin_path\" TEXT PRIMARY KEY NOT NULL ," + // 0: uri
                "\"category\" TEXT NOT NULL ," + // 1: category
                "\"file_code\" TEXT NOT NULL ," + // 2: fileCode
                "\"guid\" TEXT NOT NULL UNIQUE ," + // 3: guid
                "\"update_timestamp\" INTEGER NOT NULL );"); // 4: updateTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(g.c.b.a.a_2 db, boolean ifExists) {
        String sql = CommonUtils.newBuilderString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"image_guid\"").toString();
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    public void a(SQLiteStatement stmt, ImageGuid entity) {
        // All five values are bound every time. A null getter value fails at bind time, and a null
        // timestamp fails on unboxing.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getOriginPath());
        stmt.bindString(2, entity.getCategory());
        stmt.bindString(3, entity.getFileCode());
        stmt.bindString(4, entity.getGuid());
        stmt.bindLong(5, entity.getUpdateTimestamp());
    }

    /** @inheritdoc */
    @Override
    public void a(c_2 stmt, ImageGuid entity) {
        stmt.c();
        stmt.a(1, entity.getOriginPath());
        stmt.a(2, entity.getCategory());
        stmt.a(3, entity.getFileCode());
        stmt.a(4, entity.getGuid());
        stmt.a(5, entity.getUpdateTimestamp());
    }

    @Override
    public String c(ImageGuid entity) {
        // The key is the origin path string, not a generated id.
        return entity != null ? entity.getOriginPath() : null;
    }

    @Override
    public boolean e(ImageGuid entity) {
        // The primary key column is declared NOT NULL.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public ImageGuid a(Cursor cursor, int offset) {
        ImageGuid entity = new ImageGuid( //
            cursor.getString(offset + 0), // uri
            cursor.getString(offset + 1), // category
            cursor.getString(offset + 2), // fileCode
            cursor.getString(offset + 3), // guid
            cursor.getLong(offset + 4) // updateTimestamp
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public String a(ImageGuid entity, long rowId) {
        // The SQLite row id is ignored. The entity's key is its origin path, which was already set
        // before insert.
        return entity.getOriginPath();
    }
    
    /** @inheritdoc */
    @Override
    public String b(Cursor cursor, int offset) {
        // Read without a null check, because the key column is NOT NULL.
        return cursor.getString(offset + 0);
    }
    
}
