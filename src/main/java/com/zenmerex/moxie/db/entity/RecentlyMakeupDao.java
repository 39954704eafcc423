/*
 * Maps RecentlyMakeup objects to rows of the recently_makeup table for greenDAO. The seven columns
 * keep one order across the Properties ordinals, the bind slots in both bindValues overloads and
 * the cursor offsets in both readEntity methods. A unique index on clip_id plus clip_type allows
 * at most one row for each clip and type pair. isLocal is stored as the integer 0 or 1, guid and
 * preview_url may be NULL, and the other columns are required. A null id is left unbound on insert
 * so SQLite assigns one, which updateKeyAfterInsert then copies into the entity.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.RecentlyMakeup;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class RecentlyMakeupDao extends AbstractDao {

    public static final String TABLENAME = "recently_makeup";

    /**
     * Properties of entity RecentlyMakeup and their column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClipId = new Property(1, String.class, "clipId", false, "clip_id");
        /**
         * Declared as boolean but stored in an INTEGER column; the conversion is done by hand in
         * bindValues and readEntity.
         */
        public final static Property IsLocal = new Property(2, boolean.class, "isLocal", false, "is_local");
        public final static Property ClipType = new Property(3, int.class, "clipType", false, "clip_type");
        public final static Property Guid = new Property(4, String.class, "guid", false, "guid");
        public final static Property PreviewUrl = new Property(5, String.class, "previewUrl", false, "preview_url");
        public final static Property ModifyTimestamp = new Property(6, Long.class, "modifyTimestamp", false, "modify_timestamp");
    }

    public RecentlyMakeupDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index makes a plain insert of a second row with the same clip_id and
        // clip_type, e.g. ("a", 2) twice, fail with a constraint error; it is created after the
        // table, and ifNotExists guards both statements.
        db.execSQL("CREATE TABLE " + constraint + "\"recently_makeup\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"clip_id\" TEXT NOT NULL ," + // 1: clipId
                "\"is_local\" INTEGER NOT NULL ," + // 2: isLocal
                "\"clip_type\" INTEGER NOT NULL ," + // 3: clipType
                "\"guid\" TEXT," + // 4: guid
                "\"preview_url\" TEXT," + // 5: previewUrl
                "\"modify_timestamp\" INTEGER NOT NULL );"); // 6: modifyTimestamp
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_recently_makeup_clip_id_clip_type" +
                " ON \"recently_makeup\"" +
                " (\"clip_id\" ASC,\"clip_type\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recently_makeup\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        // guid and previewUrl are bound only when non-null, so clearing first makes a skipped slot
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getClipId());
        // true becomes 1 and false becomes 0, which the != 0 test in readEntity turns back into
        // the same boolean.
        stmt.bindLong(3, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(4, entity.getClipType());

        // Leaving slot 5 unbound stores NULL, which the nullable guid column accepts.
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(5, guid);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(6, previewUrl);
        }
        // Slot 7 fills the NOT NULL modify_timestamp column from getUpdateTimestamp().
        stmt.bindLong(7, entity.getUpdateTimestamp());
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        // Same binding as the SQLiteStatement overload above, for greenDAO's Database wrapper.
        RecentlyMakeup entity = (RecentlyMakeup) o;
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getClipId());
        stmt.bindLong(3, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(4, entity.getClipType());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(5, guid);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(6, previewUrl);
        }
        stmt.bindLong(7, entity.getUpdateTimestamp());
    }

    @Override
    public Object getKey(Object o) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Object o) {
        return ((RecentlyMakeup) o).getId() != null;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Any nonzero is_local value reads back as true; guid and preview_url are tested with
        // isNull because they are nullable, while clip_id is read directly because it is NOT NULL.
        RecentlyMakeup entity = new RecentlyMakeup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // clipId
                cursor.getShort(offset + 2) != 0, // isLocal
                cursor.getInt(offset + 3), // clipType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // guid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // previewUrl
                cursor.getLong(offset + 6) // modifyTimestamp
        );
        return entity;
    }

    /**
     * Copies the row id SQLite assigned into the entity, e.g. row 12 gives setId(12) and returns
     * 12.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((RecentlyMakeup) o).setId(rowId);
        return rowId;
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /**
     * Overwrites all seven fields of an existing instance from the row at offset, with the same
     * conversions as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.clipId = cursor.getString(offset + 1);
        entity.isLocal = cursor.getShort(offset + 2) != 0;
        entity.clipType = cursor.getInt(offset + 3);
        entity.guid = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.previewUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.updateTimestamp = cursor.getLong(offset + 6);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
