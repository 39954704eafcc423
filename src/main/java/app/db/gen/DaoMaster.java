package app.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenmerex.moxie.db.entity.DressActionFusionTaskDao;
import com.zenmerex.moxie.db.entity.FusionResultDao;
import com.zenmerex.moxie.db.entity.FusionTaskDao;
import com.zenmerex.moxie.db.entity.ImageGuidDao;
import com.zenmerex.moxie.db.entity.MakeupFormulaDao;
import com.zenmerex.moxie.db.entity.RecentlyMakeupDao;
import com.zenmerex.moxie.db.entity.RoleDressTaskResultDao;
import com.zenmerex.moxie.db.entity.TaskCacheKVDao;
import com.zenmerex.moxie.db.entity.VerifyCacheDao;

import g.c.b.a.a_2;
import g.c.b.a.b;
import g.c.b.a.f_2;
import g.c.b.b_2;

public class DaoMaster extends b_2 {
    /**
     * The helper passes this version when opening the database, so raising it triggers the upgrade
     * path in DbOpenHelper.
     */
    public static final int SCHEMA_VERSION = 19;


    
    /**
     * Any new entity table must be added here and in DbOpenHelper's drop lists as well.
     */
    public static void createAllTables(a_2 db, boolean ifNotExists) {
        DressActionFusionTaskDao.createTable(db, ifNotExists);
        FusionResultDao.createTable(db, ifNotExists);
        FusionTaskDao.createTable(db, ifNotExists);
        ImageGuidDao.createTable(db, ifNotExists);
        MakeupFormulaDao.createTable(db, ifNotExists);
        RecentlyMakeupDao.createTable(db, ifNotExists);
        RoleDressTaskResultDao.createTable(db, ifNotExists);
        TaskCacheKVDao.createTable(db, ifNotExists);
        VerifyCacheDao.createTable(db, ifNotExists);
    }
    

    
    /**
     * Ties every helper to SCHEMA_VERSION.
     */
    public static abstract class OpenHelperBase extends b {
        public OpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }
    

    /**
     * Registers each DAO class with the base class. The set must match the DAO configs DaoSession
     * reads from the map.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(new f_2(db), SCHEMA_VERSION);
        a(DressActionFusionTaskDao.class);
        a(FusionResultDao.class);
        a(FusionTaskDao.class);
        a(ImageGuidDao.class);
        a(MakeupFormulaDao.class);
        a(RecentlyMakeupDao.class);
        a(RoleDressTaskResultDao.class);
        a(TaskCacheKVDao.class);
        a(VerifyCacheDao.class);
    }
    
}
