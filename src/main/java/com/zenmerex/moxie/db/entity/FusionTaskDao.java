/*
 * Maps FusionTask objects to rows of fusion_task through greenDAO's AbstractDao. The thirteen
 * columns are the generated id, a task id string, a source guid, two optional target ids, and a
 * set of integer settings, an index, a creation timestamp and a VIP flag. The static createTable
 * and dropTable methods manage the schema. The bindValues overloads write fields at index ordinal
 * + 1, and the readEntity methods and readKey read them at offset + ordinal. Adding or reordering
 * a column means editing Properties, createTable, both bindValues overloads and both readEntity
 * methods together.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.FusionTask;

import app.util.CommonUtils;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "fusion_task".
*/
public class FusionTaskDao extends AbstractDao<FusionTask, Long> {

    public static final String TABLENAME = "fusion_task";

    /**
     * Properties of entity FusionTask.
    */
    public static class Properties {
        /**
         * The thirteen ordinals, 0 to 12, are the column positions that every bind and read below
         * depends on.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property TaskId = new org.greenrobot.greendao.Property(1, String.class, "taskId", false, "task_id");
        /**
         * type and fusionType are separate INTEGER columns, at ordinals 2 and 6, and both are
         * stored as plain ints.
         */
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(2, int.class, "type", false, "type");
        public final static org.greenrobot.greendao.Property SourceGuid = new org.greenrobot.greendao.Property(3, String.class, "sourceGuid", false, "source_guid");
        public final static org.greenrobot.greendao.Property TargetFaceId = new org.greenrobot.greendao.Property(4, String.class, "targetFaceId", false, "target_face_id");
        public final static org.greenrobot.greendao.Property TargetDressId = new org.greenrobot.greendao.Property(5, String.class, "targetDressId", false, "target_dress_id");
        public final static org.greenrobot.greendao.Property FusionType = new org.greenrobot.greendao.Property(6, int.class, "fusionType", false, "fusion_type");
        public final static org.greenrobot.greendao.Property Eyelid = new org.greenrobot.greendao.Property(7, int.class, "eyelid", false, "eyelid");
        public final static org.greenrobot.greendao.Property Eyebrow = new org.greenrobot.greendao.Property(8, int.class, "eyebrow", false, "eyebrow");
        public final static org.greenrobot.greendao.Property Headdress = new org.greenrobot.greendao.Property(9, int.class, "headdress", false, "headdress");
        public final static org.greenrobot.greendao.Property TargetIndex = new org.greenrobot.greendao.Property(10, int.class, "targetIndex", false, "target_index");
        public final static org.greenrobot.greendao.Property CreateTimestamp = new org.greenrobot.greendao.Property(11, Long.class, "createTimestamp", false, "create_timestamp");
        /**
         * The boolean isVip lives in the INTEGER column vip_when_create_task and is stored as 1 or
         * 0.
         */
        public final static org.greenrobot.greendao.Property IsVip = new org.greenrobot.greendao.Property(12, boolean.class, "isVip", false, "vip_when_create_task");
    }


    public FusionTaskDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS turns the call into a no-op on a database that
        // already has the table. Only target_face_id, target_dress_id and the AUTOINCREMENT _id
        // accept NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"fusion_task\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"task_id\" TEXT NOT NULL ," + // 1: taskId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"source_guid\" TEXT NOT NULL ," + // 3: sourceGuid
                "\"target_face_id\" TEXT," + // 4: targetFaceId
                "\"target_dress_id\" TEXT," + // 5: targetDressId
                "\"fusion_type\" INTEGER NOT NULL ," + // 6: fusionType
                "\"eyelid\" INTEGER NOT NULL ," + // 7: eyelid
                "\"eyebrow\" INTEGER NOT NULL ," + // 8: eyebrow
                "\"headdress\" INTEGER NOT NULL ," + // 9: headdress
                "\"target_index\" INTEGER NOT NULL ," + // 10: targetIndex
                "\"create_timestamp\" INTEGER NOT NULL ," + // 11: createTimestamp
                "\"vip_when_create_task\" INTEGER NOT NULL );"); // 12: isVip
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, so dropping an absent table does not
        // raise an error.
        String sql = CommonUtils.newBuilderString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"fusion_task\"").toString();
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, FusionTask entity) {
        // Clearing first stops the reused statement from carrying the previous entity's values
        // into parameters skipped below for nulls.
        stmt.clearBindings();
 
        // With no id, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // taskId and sourceGuid are bound unchecked into NOT NULL columns, so they must be set
        // before an insert or update.
        stmt.bindString(2, entity.getTaskId());
        stmt.bindLong(3, entity.getType());
        stmt.bindString(4, entity.getSourceGuid());
 
        // Either target id may be null, and the skipped parameter then stays NULL.
        String targetFaceId = entity.getTargetFaceId();
        if (targetFaceId != null) {
            stmt.bindString(5, targetFaceId);
        }
 
        String targetDressId = entity.getTargetDressId();
        if (targetDressId != null) {
            stmt.bindString(6, targetDressId);
        }
        // Each int is widened to a long for binding at index ordinal + 1. Example: fusionType
        // (ordinal 6) goes to index 7, eyebrow (ordinal 8) to index 9, and isVip (ordinal 12) to
        // index 13 as 1 or 0.
        stmt.bindLong(7, entity.getFusionType());
        stmt.bindLong(8, entity.getEyelid());
        stmt.bindLong(9, entity.getEyebrow());
        stmt.bindLong(10, entity.getHeaddress());
        stmt.bindLong(11, entity.getTargetIndex());
        stmt.bindLong(12, entity.getCreateTimestamp());
        stmt.bindLong(13, entity.isVip() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, FusionTask entity) {
        // This overload does the same binding through greenDAO's DatabaseStatement; keep it in
        // step with the SQLiteStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTaskId());
        stmt.bindLong(3, entity.getType());
        stmt.bindString(4, entity.getSourceGuid());
 
        String targetFaceId = entity.getTargetFaceId();
        if (targetFaceId != null) {
            stmt.bindString(5, targetFaceId);
        }
 
        String targetDressId = entity.getTargetDressId();
        if (targetDressId != null) {
            stmt.bindString(6, targetDressId);
        }
        stmt.bindLong(7, entity.getFusionType());
        stmt.bindLong(8, entity.getEyelid());
        stmt.bindLong(9, entity.getEyebrow());
        stmt.bindLong(10, entity.getHeaddress());
        stmt.bindLong(11, entity.getTargetIndex());
        stmt.bindLong(12, entity.getCreateTimestamp());
        stmt.bindLong(13, entity.isVip() ? 1L: 0L);
    }

    @Override
    public Long getKey(FusionTask entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FusionTask entity) {
        // True after the caller sets an id or after updateKeyAfterInsert copies in the row id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public FusionTask readEntity(Cursor cursor, int offset) {
        // Reads at offset + ordinal. With offset 0, type comes from position 2 and the VIP flag
        // from position 12; with offset 5, those become 7 and 17. Only the id and the two target
        // ids check isNull first, and any nonzero VIP value reads as true.
        FusionTask entity = new FusionTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // type
            cursor.getString(offset + 3), // sourceGuid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetFaceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetDressId
            cursor.getInt(offset + 6), // fusionType
            cursor.getInt(offset + 7), // eyelid
            cursor.getInt(offset + 8), // eyebrow
            cursor.getInt(offset + 9), // headdress
            cursor.getInt(offset + 10), // targetIndex
            cursor.getLong(offset + 11), // createTimestamp
            cursor.getShort(offset + 12) != 0 // isVip
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(FusionTask entity, long rowId) {
        // The insert's row id is the same value as _id, an INTEGER PRIMARY KEY, so it becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

    @Override
    public void readEntity(Cursor cursor, FusionTask entity, int offset) {
        // Refills an existing entity field by field, using the same offsets and null handling as
        // the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.sourceGuid = cursor.getString(offset + 3);
        entity.targetFaceId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.targetDressId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.fusionType = cursor.getInt(offset + 6);
        entity.eyelid = cursor.getInt(offset + 7);
        entity.eyebrow = cursor.getInt(offset + 8);
        entity.headdress = cursor.getInt(offset + 9);
        entity.targetIndex = cursor.getInt(offset + 10);
        entity.createTimestamp = cursor.getLong(offset + 11);
        entity.vip = cursor.getShort(offset + 12) != 0;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
