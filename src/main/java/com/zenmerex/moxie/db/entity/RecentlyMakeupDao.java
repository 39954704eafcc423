package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;
import app.db.gen.RecentlyMakeup;

import g.c.b.a.c_2;
import g.c.b.a_2;
import g.c.b.f_2;

/**
 * Maps RecentlyMakeup entities to the recently_makeup table. Bind slots 1 to 7 and cursor offsets
 * 0 to 6 follow the column order in createTable.
 */
public class RecentlyMakeupDao extends a_2 {

    public static final String TABLENAME = "recently_makeup";

    /**
     * Properties of entity RecentlyMakeup and their column names.
     */
    public static class Properties {
        public final static f_2 Id = new f_2(0, Long.class, "id", true, "_id");
        public final static f_2 ClipId = new f_2(1, String.class, "clipId", false, "clip_id");
        public final static f_2 IsLocal = new f_2(2, boolean.class, "isLocal", false, "is_local");
        public final static f_2 ClipType = new f_2(3, int.class, "clipType", false, "clip_type");
        public final static f_2 Guid = new f_2(4, String.class, "guid", false, "guid");
        public final static f_2 PreviewUrl = new f_2(5, String.class, "previewUrl", false, "preview_url");
        public final static f_2 ModifyTimestamp = new f_2(6, Long.class, "modifyTimestamp", false, "modify_timestamp");
    }

    public RecentlyMakeupDao(g.c.b.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(g.c.b.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index on (clip_id, clip_type) lets only one row exist per pair. A second
        // insert with the same pair hits a constraint conflict unless the insert uses a conflict
        // strategy.
        db.a("CREATE TABLE " + constraint + "\"recently_makeup\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"clip_id\" TEXT NOT NULL ," + // 1: clipId
                "\"is_local\" INTEGER NOT NULL ," + // 2: isLocal
                "\"clip_type\" INTEGER NOT NULL ," + // 3: clipType
                "\"guid\" TEXT," + // 4: guid
                "\"preview_url\" TEXT," + // 5: previewUrl
                "\"modify_timestamp\" INTEGER NOT NULL );"); // 6: modifyTimestamp
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_recently_makeup_clip_id_clip_type" +
                " ON \"recently_makeup\"" +
                " (\"clip_id\" ASC,\"clip_type\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(g.c.b.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recently_makeup\"";
        db.a(sql);
    }

    @Override
    public void a(SQLiteStatement stmt, Object o) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getClipId());
        // SQLite has no boolean type, so isLocal is stored as 1 or 0. On read it comes back
        // through getShort(...) != 0, so any nonzero value counts as true.
        stmt.bindLong(3, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(4, entity.getClipType());

        // guid and preview_url are nullable. A skipped bind stays NULL because the bindings were
        // cleared at the start.
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(5, guid);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(6, previewUrl);
        }
        // The value from getUpdateTimestamp is stored in modify_timestamp, which is NOT NULL.
        stmt.bindLong(7, entity.getUpdateTimestamp());
    }

    @Override
    public void a(c_2 stmt, Object o) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        stmt.c();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getClipId());
        stmt.a(3, entity.isLocal() ? 1L : 0L);
        stmt.a(4, entity.getClipType());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.a(5, guid);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.a(6, previewUrl);
        }
        stmt.a(7, entity.getUpdateTimestamp());
    }

    @Override
    public Object c(Object o) {
        RecentlyMakeup entity = (RecentlyMakeup) o;
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean e(Object o) {
        return ((RecentlyMakeup) o).getId() != null;
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull before reading. clip_id, is_local,
        // clip_type and modify_timestamp are NOT NULL, so they are read directly.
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
     * Stores the generated row id through setId and returns it as the key.
     */
    @Override
    public Object a(Object o, long rowId) {
        ((RecentlyMakeup) o).setId(rowId);
        return rowId;
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
