/*
 * Maps MakeupFormula objects to rows of the makeup_formula SQLite table for greenDAO, which calls
 * these methods itself when it inserts, loads or refreshes entities. The five columns keep one
 * order in four places: createTable, the Properties ordinals, the one-based bind slots in both
 * bindValues overloads and the zero-based cursor offsets in both readEntity methods, so all four
 * must change together. On insert, a null makeupFormulaId leaves slot 1 unbound, so SQLite assigns
 * the next AUTOINCREMENT row id, and updateKeyAfterInsert writes that id back into the entity.
 */
package com.zenmerex.moxie.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.gen.DaoSession;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class MakeupFormulaDao extends AbstractDao {

    public static final String TABLENAME = "makeup_formula";

    /**
     * Properties of entity MakeupFormula and their column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give each column's position in the row, and the last argument is the SQL
         * column name used when queries are built from these properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Data = new Property(1, String.class, "data", false, "data");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "createTime");
        public final static Property ModifyTime = new Property(4, Long.class, "modifyTime", false, "modifyTime");
    }

    public MakeupFormulaDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "makeup_formula"
        // (...), so running it against a schema that already has the table does nothing instead of
        // throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The data, type, createTime and modifyTime columns are NOT NULL, so bindValues must fill
        // slots 2 to 5 on every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"makeup_formula\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"data\" TEXT NOT NULL ," + // 1: makeupFormulaCover
                "\"type\" INTEGER NOT NULL ," + // 2: makeupType
                "\"createTime\" INTEGER NOT NULL ," + // 3: coverId
                "\"modifyTime\" INTEGER NOT NULL );"); // 4: paramsId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"makeup_formula\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        MakeupFormula entity = (MakeupFormula) o;
        // Statements are reused across entities, and clearing first keeps a previous entity's id
        // from staying in slot 1 when this one has none.
        stmt.clearBindings();

        Long id = entity.makeupFormulaId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot 4 (createTime) takes getCoverId() and slot 5 (modifyTime) takes getParamsId(), the
        // same pairing readEntity uses when it reads offsets 3 and 4 back into coverId and
        // paramsId.
        stmt.bindString(2, entity.makeupFormulaCover);
        stmt.bindLong(3, entity.makeupType);
        stmt.bindLong(4, entity.getCoverId());
        stmt.bindLong(5, entity.getParamsId());
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        // Binds exactly like the SQLiteStatement overload above but for greenDAO's Database
        // wrapper; the two overloads must stay in step.
        MakeupFormula entity = (MakeupFormula) o;
        stmt.clearBindings();

        Long id = entity.makeupFormulaId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.makeupFormulaCover);
        stmt.bindLong(3, entity.makeupType);
        stmt.bindLong(4, entity.getCoverId());
        stmt.bindLong(5, entity.getParamsId());
    }

    @Override
    public Object getKey(Object o) {
        MakeupFormula entity = (MakeupFormula) o;
        // Returns null both for a null entity and for one whose id has not yet been assigned by an
        // insert.
        return entity != null ? entity.makeupFormulaId : null;
    }

    @Override
    public boolean hasKey(Object o) {
        return ((MakeupFormula) o).makeupFormulaId != null;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, which lets the same code read
        // rows from joined queries; a NULL _id becomes a null id.
        MakeupFormula entity = new MakeupFormula( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // makeupFormulaCover
                cursor.getInt(offset + 2), // makeupType
                cursor.getLong(offset + 3), // coverId
                cursor.getLong(offset + 4) // paramsId
        );
        return entity;
    }

    /**
     * Stores the SQLite row id as the primary key, e.g. an insert that gets row 7 leaves
     * makeupFormulaId at 7 and returns 7.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((MakeupFormula) o).makeupFormulaId = rowId;
        return rowId;
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /**
     * Overwrites an existing instance in place, reading the same offsets in the same order as the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        MakeupFormula entity = (MakeupFormula) o;
        entity.makeupFormulaId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.makeupFormulaCover = cursor.getString(offset + 1);
        entity.makeupType = cursor.getInt(offset + 2);
        entity.coverId = cursor.getLong(offset + 3);
        entity.paramsId = cursor.getLong(offset + 4);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
