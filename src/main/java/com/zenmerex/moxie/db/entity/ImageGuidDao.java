/*
 * Maps ImageGuid objects to rows of image_guid through greenDAO's AbstractDao, keyed by a text
 * path instead of a generated number. Each row links an origin path to a category, a file code, a
 * guid that is unique across the table, and an update timestamp. Because the key is supplied by
 * the caller, binding sets it directly and updateKeyAfterInsert ignores the SQLite row id. All
 * five columns are NOT NULL, and the bind and read code here has no null handling.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.ImageGuid;

import app.util.CommonUtils;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "image_guid".
*/
public class ImageGuidDao extends AbstractDao<ImageGuid, String> {

    public static final String TABLENAME = "image_guid";

    /**
     * Properties of entity ImageGuid.
    */
    public static class Properties {
        /**
         * The key property is named Uri with field name uri, but its column is origin_path, and
         * entity code reaches it through getOriginPath and the field originPath.
         */
        public final static org.greenrobot.greendao.Property Uri = new org.greenrobot.greendao.Property(0, String.class, "uri", true, "origin_path");
        public final static org.greenrobot.greendao.Property Category = new org.greenrobot.greendao.Property(1, String.class, "category", false, "category");
        public final static org.greenrobot.greendao.Property FileCode = new org.greenrobot.greendao.Property(2, String.class, "fileCode", false, "file_code");
        public final static org.greenrobot.greendao.Property Guid = new org.greenrobot.greendao.Property(3, String.class, "guid", false, "guid");
        public final static org.greenrobot.greendao.Property UpdateTimestamp = new org.greenrobot.greendao.Property(4, Long.class, "updateTimestamp", false, "update_timestamp");
    }


    public ImageGuidDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // origin_path is the primary key and guid is UNIQUE. A plain insert of an existing path,
        // or of a new path with a guid already in the table, therefore fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"image_guid\" (" + //
                "\"origin_path\" TEXT PRIMARY KEY NOT NULL ," + // 0: uri
                "\"category\" TEXT NOT NULL ," + // 1: category
                "\"file_code\" TEXT NOT NULL ," + // 2: fileCode
                "\"guid\" TEXT NOT NULL UNIQUE ," + // 3: guid
                "\"update_timestamp\" INTEGER NOT NULL );"); // 4: updateTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS appears only when ifExists is true, so dropping an absent table does not raise
        // an error.
        String sql = CommonUtils.newBuilderString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"image_guid\"").toString();
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, ImageGuid entity) {
        // Every column is NOT NULL, so all five values are bound unconditionally. The update
        // timestamp is unboxed for bindLong and must not be null.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getOriginPath());
        stmt.bindString(2, entity.getCategory());
        stmt.bindString(3, entity.getFileCode());
        stmt.bindString(4, entity.getGuid());
        stmt.bindLong(5, entity.getUpdateTimestamp());
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, ImageGuid entity) {
        // This overload repeats the same binding through greenDAO's DatabaseStatement and must be
        // kept identical.
        stmt.clearBindings();
        stmt.bindString(1, entity.getOriginPath());
        stmt.bindString(2, entity.getCategory());
        stmt.bindString(3, entity.getFileCode());
        stmt.bindString(4, entity.getGuid());
        stmt.bindLong(5, entity.getUpdateTimestamp());
    }

    @Override
    public String getKey(ImageGuid entity) {
        // The key is the origin path string, or null when the entity itself is null.
        return entity != null ? entity.getOriginPath() : null;
    }

    @Override
    public boolean hasKey(ImageGuid entity) {
        // The primary key column is declared NOT NULL.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public ImageGuid readEntity(Cursor cursor, int offset) {
        // All five columns are read directly with no isNull checks, relying on the NOT NULL
        // constraints.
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
    public String updateKeyAfterInsert(ImageGuid entity, long rowId) {
        // rowId is ignored; the key is the path the caller already set, and it is returned
        // unchanged.
        return entity.getOriginPath();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the origin_path text at offset + 0.
        return cursor.getString(offset + 0);
    }
    

    @Override
    public void readEntity(Cursor cursor, ImageGuid entity, int offset) {
        // Overwrites every field of an existing entity from the same column positions used by the
        // constructing readEntity.
        entity.originPath = cursor.getString(offset + 0);
        entity.category = cursor.getString(offset + 1);
        entity.fileCode = cursor.getString(offset + 2);
        entity.guid = cursor.getString(offset + 3);
        entity.updateTimestamp = cursor.getLong(offset + 4);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
