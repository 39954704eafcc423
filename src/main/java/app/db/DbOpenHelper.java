/*
 * Opens the app database at DaoMaster.SCHEMA_VERSION and manages its tables across versions. A new
 * database gets every table, and a downgrade drops all nine entity tables and recreates them
 * empty. An upgrade drops only the tables tied to the versions it crosses and then recreates
 * whatever is missing, so the other tables keep their rows.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.gen.DaoMaster;

import com.zenmerex.moxie.db.entity.DressActionFusionTaskDao;
import com.zenmerex.moxie.db.entity.FusionResultDao;
import com.zenmerex.moxie.db.entity.FusionTaskDao;
import com.zenmerex.moxie.db.entity.ImageGuidDao;
import com.zenmerex.moxie.db.entity.MakeupFormulaDao;
import com.zenmerex.moxie.db.entity.RecentlyMakeupDao;
import com.zenmerex.moxie.db.entity.RoleDressTaskResultDao;
import com.zenmerex.moxie.db.entity.TaskCacheKVDao;
import com.zenmerex.moxie.db.entity.VerifyCacheDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public final class DbOpenHelper extends DaoMaster.OpenHelperBase {


    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Wraps the raw SQLiteDatabase because the DAO table methods take greenDAO's Database
        // interface.
        StandardDatabase wrappedDb = new StandardDatabase(db);
        DressActionFusionTaskDao.dropTable(wrappedDb, true);
        FusionResultDao.dropTable(wrappedDb, true);
        FusionTaskDao.dropTable(wrappedDb, true);
        ImageGuidDao.dropTable(wrappedDb, true);
        MakeupFormulaDao.dropTable(wrappedDb, true);
        RecentlyMakeupDao.dropTable(wrappedDb, true);
        RoleDressTaskResultDao.dropTable(wrappedDb, true);
        TaskCacheKVDao.dropTable(wrappedDb, true);
        VerifyCacheDao.dropTable(wrappedDb, true);
        DaoMaster.createAllTables(wrappedDb, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // From any version below 7 every table is dropped; the later steps then repeat some drops
        // without harm because they pass ifExists true.
        if (oldVersion < 7) {
            DressActionFusionTaskDao.dropTable(db, true);
            FusionResultDao.dropTable(db, true);
            FusionTaskDao.dropTable(db, true);
            ImageGuidDao.dropTable(db, true);
            MakeupFormulaDao.dropTable(db, true);
            RecentlyMakeupDao.dropTable(db, true);
            RoleDressTaskResultDao.dropTable(db, true);
            TaskCacheKVDao.dropTable(db, true);
            VerifyCacheDao.dropTable(db, true);
        }
        // Each step drops one table when the upgrade crosses that version. Example: 12 to 19 drops
        // FusionTask (13), ImageGuid (15), TaskCacheKV (18) and MakeupFormula (19).
        if (oldVersion < 9 && newVersion >= 9) {
            ImageGuidDao.dropTable(db, true);
        }
        if(oldVersion <10 && newVersion >= 10){
            FusionTaskDao.dropTable(db,true);
        }
        if(oldVersion <12&&newVersion >=12){
            ImageGuidDao.dropTable(db,true);
        }
        if(oldVersion <13&&newVersion >=13){
            FusionTaskDao.dropTable(db,true);
        }
        if(oldVersion <15&&newVersion >=15){
            ImageGuidDao.dropTable(db,true);
        }
        if(oldVersion <18&&newVersion >=18){
            TaskCacheKVDao.dropTable(db,true);
        }
        if(oldVersion <19&&newVersion >=19){
            MakeupFormulaDao.dropTable(db,true);
        }
        // Recreates the dropped tables; ifNotExists leaves the surviving tables and their rows
        // alone.
        DaoMaster.createAllTables(db,true);
    }
}
