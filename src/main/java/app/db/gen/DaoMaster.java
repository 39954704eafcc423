/*
 * Holds the schema version and the list of entity DAOs for the greenDAO database. createAllTables
 * creates the nine tables, and OpenHelperBase hands SCHEMA_VERSION to the open helper. The
 * constructor registers each DAO class so that its config sits in daoConfigMap, from which every
 * new DaoSession is built.
 */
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

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes the open helper call onUpgrade on existing databases, so a schema change
     * needs a bump here and a matching step in DbOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 19;


    
    /**
     * With ifNotExists true, tables that already exist are skipped, which is how the open helper
     * recreates only the tables it dropped.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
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
    

    
    public static abstract class OpenHelperBase extends DatabaseOpenHelper {
        public OpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }
    

    /**
     * Every DAO that DaoSession reads from daoConfigMap has to be registered here; a missing one
     * makes the map lookup return null and the session constructor fail on clone.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(DressActionFusionTaskDao.class);
        registerDaoClass(FusionResultDao.class);
        registerDaoClass(FusionTaskDao.class);
        registerDaoClass(ImageGuidDao.class);
        registerDaoClass((Class) MakeupFormulaDao.class);
        registerDaoClass((Class) RecentlyMakeupDao.class);
        registerDaoClass((Class) RoleDressTaskResultDao.class);
        registerDaoClass((Class) TaskCacheKVDao.class);
        registerDaoClass((Class) VerifyCacheDao.class);
    }
    

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
