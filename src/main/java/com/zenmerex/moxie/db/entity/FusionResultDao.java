/*
 * Maps FusionResult objects to rows of fusion_result through greenDAO's AbstractDao. Each row ties
 * an optional dress clip id and face clip id to a result file path, size and MD5 string.
 * createTable builds the table plus a unique index over the two clip ids and the path. The
 * bindValues overloads write fields into statement parameters at index ordinal + 1, and the
 * readEntity methods read them back from cursor position offset + ordinal.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.FusionResult;

import app.util.CommonUtils;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "fusion_result".
*/
public class FusionResultDao extends AbstractDao<FusionResult, Long> {

    public static final String TABLENAME = "fusion_result";

    /**
     * Properties of entity FusionResult.
    */
    public static class Properties {
        /**
         * The six Property ordinals, 0 to 5, fix both the cursor offsets and (plus one) the
         * statement bind indices used below.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property DressClipId = new org.greenrobot.greendao.Property(1, String.class, "dressClipId", false, "dress_clip_id");
        public final static org.greenrobot.greendao.Property FaceClipId = new org.greenrobot.greendao.Property(2, String.class, "faceClipId", false, "face_clip_id");
        public final static org.greenrobot.greendao.Property ResultPath = new org.greenrobot.greendao.Property(3, String.class, "resultPath", false, "result_path");
        /**
         * The column name "file size" contains a space; it works only because every SQL string in
         * this class double-quotes it.
         */
        public final static org.greenrobot.greendao.Property FileSize = new org.greenrobot.greendao.Property(4, Long.class, "fileSize", false, "file size");
        public final static org.greenrobot.greendao.Property FileMd5 = new org.greenrobot.greendao.Property(5, String.class, "fileMd5", false, "file_md5");
    }


    public FusionResultDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table and its unique index are created by two separate statements, and ifNotExists
        // adds IF NOT EXISTS to both. The index rejects a second row with the same dress_clip_id,
        // face_clip_id and result_path. Because SQLite treats NULLs as distinct in unique indexes,
        // two rows with a null dress_clip_id and equal other values do not collide.
        db.execSQL("CREATE TABLE " + constraint + "\"fusion_result\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"dress_clip_id\" TEXT," + // 1: dressClipId
                "\"face_clip_id\" TEXT," + // 2: faceClipId
                "\"result_path\" TEXT NOT NULL ," + // 3: resultPath
                "\"file size\" INTEGER NOT NULL ," + // 4: fileSize
                "\"file_md5\" TEXT NOT NULL );"); // 5: fileMd5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_fusion_result_dress_clip_id_face_clip_id_result_path ON \"fusion_result\"" +
                " (\"dress_clip_id\" ASC,\"face_clip_id\" ASC,\"result_path\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is included only when ifExists is true, so that dropping a missing table does
        // not raise an error.
        String sql = CommonUtils.newBuilderString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"fusion_result\"").toString();
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, FusionResult entity) {
        // Clearing first ensures that the clip ids skipped below when null end up NULL rather than
        // keeping values from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Both clip ids may be null; they are left unbound, so their columns receive NULL.
        String dressClipId = entity.getDressClipId();
        if (dressClipId != null) {
            stmt.bindString(2, dressClipId);
        }
 
        String faceClipId = entity.getFaceClipId();
        if (faceClipId != null) {
            stmt.bindString(3, faceClipId);
        }
        // resultPath and fileMd5 must be non-null, and fileSize must be a non-null Long because it
        // is unboxed for bindLong. All three columns are NOT NULL.
        stmt.bindString(4, entity.getResultPath());
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindString(6, entity.getFileMd5());
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, FusionResult entity) {
        // This overload binds the same parameters through greenDAO's DatabaseStatement; keep it
        // identical to the SQLiteStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String dressClipId = entity.getDressClipId();
        if (dressClipId != null) {
            stmt.bindString(2, dressClipId);
        }
 
        String faceClipId = entity.getFaceClipId();
        if (faceClipId != null) {
            stmt.bindString(3, faceClipId);
        }
        stmt.bindString(4, entity.getResultPath());
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindString(6, entity.getFileMd5());
    }

    @Override
    public Long getKey(FusionResult entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FusionResult entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public FusionResult readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. The id and the two clip ids check isNull
        // first, while the path, size and MD5 are read directly because their columns are NOT
        // NULL.
        FusionResult entity = new FusionResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dressClipId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // faceClipId
            cursor.getString(offset + 3), // resultPath
            cursor.getLong(offset + 4), // fileSize
            cursor.getString(offset + 5) // fileMd5
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(FusionResult entity, long rowId) {
        // The returned row id equals _id, the INTEGER PRIMARY KEY, so it is stored back onto the
        // entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

    @Override
    public void readEntity(Cursor cursor, FusionResult entity, int offset) {
        // Overwrites every field of an existing entity, with the same offsets and null checks as
        // the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.dressClipId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.faceClipId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.resultPath = cursor.getString(offset + 3);
        entity.fileSize = cursor.getLong(offset + 4);
        entity.fileMd5 = cursor.getString(offset + 5);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
