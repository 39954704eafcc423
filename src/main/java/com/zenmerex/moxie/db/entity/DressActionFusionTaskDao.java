/*
 * Maps DressActionFusionTask objects to rows of dress_action_fusion_task through greenDAO's
 * AbstractDao. The static createTable and dropTable methods manage the schema. The two bindValues
 * overloads write an entity's fields into statement parameters, and the two readEntity methods and
 * readKey turn cursor rows back into objects. updateKeyAfterInsert copies the generated row id
 * onto the entity. The Properties ordinals, the CREATE TABLE column list, the bind indices
 * (ordinal + 1) and the cursor offsets (offset + ordinal) have to stay aligned, so a new column
 * means editing all of them together.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.DressActionFusionTask;

import app.util.CommonUtils;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "dress_action_fusion_task".
*/
public class DressActionFusionTaskDao extends AbstractDao<DressActionFusionTask, Long> {

    /**
     * The table name is also written out literally inside createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "dress_action_fusion_task";

    /**
     * Properties of entity DressActionFusionTask.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position: Id at 0 is read at cursor offset + 0 and
         * bound at statement index 1.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property TaskId = new org.greenrobot.greendao.Property(1, String.class, "taskId", false, "task_id");
        public final static org.greenrobot.greendao.Property SourceGuid = new org.greenrobot.greendao.Property(2, String.class, "sourceGuid", false, "source_guid");
        public final static org.greenrobot.greendao.Property TargetDressId = new org.greenrobot.greendao.Property(3, String.class, "targetDressId", false, "target_dress_id");
        public final static org.greenrobot.greendao.Property TargetClipId = new org.greenrobot.greendao.Property(4, String.class, "targetClipId", false, "target_clip_id");
        public final static org.greenrobot.greendao.Property TargetActionId = new org.greenrobot.greendao.Property(5, String.class, "targetActionId", false, "target_action_id");
        public final static org.greenrobot.greendao.Property Headdress = new org.greenrobot.greendao.Property(6, int.class, "headdress", false, "headdress");
        public final static org.greenrobot.greendao.Property TargetIndex = new org.greenrobot.greendao.Property(7, int.class, "targetIndex", false, "target_index");
        public final static org.greenrobot.greendao.Property CreateTimestamp = new org.greenrobot.greendao.Property(8, Long.class, "createTimestamp", false, "create_timestamp");
        /**
         * The boolean isVip is stored in the INTEGER column vip_when_create_task, as 1 for true
         * and 0 for false, matching what bindValues writes.
         */
        public final static org.greenrobot.greendao.Property IsVip = new org.greenrobot.greendao.Property(9, boolean.class, "isVip", false, "vip_when_create_task");
    }


    public DressActionFusionTaskDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement gets IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing. Because _id is
        // AUTOINCREMENT, an insert that leaves it NULL receives a new id that SQLite does not
        // reuse from deleted rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"dress_action_fusion_task\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"task_id\" TEXT NOT NULL ," + // 1: taskId
                "\"source_guid\" TEXT NOT NULL ," + // 2: sourceGuid
                "\"target_dress_id\" TEXT," + // 3: targetDressId
                "\"target_clip_id\" TEXT," + // 4: targetClipId
                "\"target_action_id\" TEXT," + // 5: targetActionId
                "\"headdress\" INTEGER NOT NULL ," + // 6: headdress
                "\"target_index\" INTEGER NOT NULL ," + // 7: targetIndex
                "\"create_timestamp\" INTEGER NOT NULL ," + // 8: createTimestamp
                "\"vip_when_create_task\" INTEGER NOT NULL );"); // 9: isVip
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a table that is
        // absent raises an SQL error.
        String sql = CommonUtils.newBuilderString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"dress_action_fusion_task\"").toString();
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, DressActionFusionTask entity) {
        // The statement is reused across entities, so bindings are cleared first. Otherwise a
        // parameter skipped below for a null value would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns the next
        // AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // taskId and sourceGuid are bound without a null check, and their columns are NOT NULL, so
        // both must be set before the entity is written.
        stmt.bindString(2, entity.getTaskId());
        stmt.bindString(3, entity.getSourceGuid());
 
        String targetDressId = entity.getTargetDressId();
        if (targetDressId != null) {
            stmt.bindString(4, targetDressId);
        }
 
        String targetClipId = entity.getTargetClipId();
        if (targetClipId != null) {
            stmt.bindString(5, targetClipId);
        }
 
        String targetActionId = entity.getTargetActionId();
        if (targetActionId != null) {
            stmt.bindString(6, targetActionId);
        }
        // The ints and the long are bound as longs, and isVip becomes 1 or 0. Example: a VIP task
        // with headdress 2 and targetIndex 0 binds 2 at index 7, 0 at index 8 and 1 at index 10.
        stmt.bindLong(7, entity.getHeaddress());
        stmt.bindLong(8, entity.getTargetIndex());
        stmt.bindLong(9, entity.getCreateTimestamp());
        stmt.bindLong(10, entity.isVip() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, DressActionFusionTask entity) {
        // This overload binds the same values through greenDAO's DatabaseStatement wrapper; any
        // change to one overload must be mirrored in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTaskId());
        stmt.bindString(3, entity.getSourceGuid());
 
        String targetDressId = entity.getTargetDressId();
        if (targetDressId != null) {
            stmt.bindString(4, targetDressId);
        }
 
        String targetClipId = entity.getTargetClipId();
        if (targetClipId != null) {
            stmt.bindString(5, targetClipId);
        }
 
        String targetActionId = entity.getTargetActionId();
        if (targetActionId != null) {
            stmt.bindString(6, targetActionId);
        }
        stmt.bindLong(7, entity.getHeaddress());
        stmt.bindLong(8, entity.getTargetIndex());
        stmt.bindLong(9, entity.getCreateTimestamp());
        stmt.bindLong(10, entity.isVip() ? 1L: 0L);
    }

    @Override
    public Long getKey(DressActionFusionTask entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DressActionFusionTask entity) {
        // This becomes true once the entity has an id, either set by the caller or copied in by
        // updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public DressActionFusionTask readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so the same code works when this table's columns
        // start partway through a wider row. Only the three nullable text columns and the id check
        // isNull first. Any nonzero value in the last column reads as true.
        DressActionFusionTask entity = new DressActionFusionTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // taskId
            cursor.getString(offset + 2), // sourceGuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetDressId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetClipId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetActionId
            cursor.getInt(offset + 6), // headdress
            cursor.getInt(offset + 7), // targetIndex
            cursor.getLong(offset + 8), // createTimestamp
            cursor.getShort(offset + 9) != 0 // isVip
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(DressActionFusionTask entity, long rowId) {
        // The row id SQLite returns for the insert is the same value as _id, because _id is an
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

    @Override
    public void readEntity(Cursor cursor, DressActionFusionTask entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.getString(offset + 1);
        entity.sourceGuid = cursor.getString(offset + 2);
        entity.targetDressId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.targetClipId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.targetActionId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.headdress = cursor.getInt(offset + 6);
        entity.targetIndex = cursor.getInt(offset + 7);
        entity.createTimestamp = cursor.getLong(offset + 8);
        entity.vip = cursor.getShort(offset + 9) != 0;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
