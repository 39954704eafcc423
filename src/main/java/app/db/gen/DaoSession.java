/*
 * Per-session container of the nine entity DAOs. The constructor copies each DAO's config from the
 * master's daoConfigMap and gives the copy an identity scope of the requested type. It then builds
 * each DAO on that config and this session, and registers it under its entity class so the
 * session's generic entity calls reach the right DAO. Configs and DAOs stay fixed for the life of
 * the session.
 */
package app.db.gen;

import com.zenmerex.moxie.db.entity.DressActionFusionTaskDao;
import com.zenmerex.moxie.db.entity.FusionResultDao;
import com.zenmerex.moxie.db.entity.FusionTaskDao;
import com.zenmerex.moxie.db.entity.ImageGuidDao;
import com.zenmerex.moxie.db.entity.MakeupFormula;
import com.zenmerex.moxie.db.entity.MakeupFormulaDao;
import com.zenmerex.moxie.db.entity.RecentlyMakeupDao;
import com.zenmerex.moxie.db.entity.RoleDressTaskResultDao;
import com.zenmerex.moxie.db.entity.TaskCacheKVDao;
import com.zenmerex.moxie.db.entity.VerifyCacheDao;

import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned per session, so each session's identity scope and cache stay apart from the master's
     * config and from other sessions.
     */
    public final org.greenrobot.greendao.internal.DaoConfig dressActionFusionTaskDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig fusionResultDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig fusionTaskDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig imageGuidDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig makeupFormulaDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig recentlyMakeupDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig roleDressTaskResultDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig taskCacheKVDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig verifyCacheDaoConfig;

    /**
     * Each DAO is bound to this session and to its own cloned config.
     */
    public final DressActionFusionTaskDao dressActionFusionTaskDao;
    public final FusionResultDao fusionResultDao;
    public final FusionTaskDao fusionTaskDao;
    public final ImageGuidDao imageGuidDao;
    public final MakeupFormulaDao makeupFormulaDao;
    public final RecentlyMakeupDao recentlyMakeupDao;
    public final RoleDressTaskResultDao roleDressTaskResultDao;
    public final TaskCacheKVDao taskCacheKVDao;
    public final VerifyCacheDao verifyCacheDao;

    public DaoSession(Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // A DAO class absent from daoConfigMap gives null here and a NullPointerException on
        // clone; DaoMaster's constructor registers all nine.
        dressActionFusionTaskDaoConfig = daoConfigMap.get(DressActionFusionTaskDao.class).clone();
        // The scope is set before the DAO below is constructed on this config, so the DAO picks up
        // the chosen scope.
        dressActionFusionTaskDaoConfig.initIdentityScope(type);

        fusionResultDaoConfig = daoConfigMap.get(FusionResultDao.class).clone();
        fusionResultDaoConfig.initIdentityScope(type);

        fusionTaskDaoConfig = daoConfigMap.get(FusionTaskDao.class).clone();
        fusionTaskDaoConfig.initIdentityScope(type);

        imageGuidDaoConfig = daoConfigMap.get(ImageGuidDao.class).clone();
        imageGuidDaoConfig.initIdentityScope(type);

        makeupFormulaDaoConfig = daoConfigMap.get(MakeupFormulaDao.class).clone();
        makeupFormulaDaoConfig.initIdentityScope(type);

        recentlyMakeupDaoConfig = daoConfigMap.get(RecentlyMakeupDao.class).clone();
        recentlyMakeupDaoConfig.initIdentityScope(type);

        roleDressTaskResultDaoConfig = daoConfigMap.get(RoleDressTaskResultDao.class).clone();
        roleDressTaskResultDaoConfig.initIdentityScope(type);

        taskCacheKVDaoConfig = daoConfigMap.get(TaskCacheKVDao.class).clone();
        taskCacheKVDaoConfig.initIdentityScope(type);

        verifyCacheDaoConfig = daoConfigMap.get(VerifyCacheDao.class).clone();
        verifyCacheDaoConfig.initIdentityScope(type);

        dressActionFusionTaskDao = new DressActionFusionTaskDao(dressActionFusionTaskDaoConfig, this);
        fusionResultDao = new FusionResultDao(fusionResultDaoConfig, this);
        fusionTaskDao = new FusionTaskDao(fusionTaskDaoConfig, this);
        imageGuidDao = new ImageGuidDao(imageGuidDaoConfig, this);
        makeupFormulaDao = new MakeupFormulaDao(makeupFormulaDaoConfig, this);
        recentlyMakeupDao = new RecentlyMakeupDao(recentlyMakeupDaoConfig, this);
        roleDressTaskResultDao = new RoleDressTaskResultDao(roleDressTaskResultDaoConfig, this);
        taskCacheKVDao = new TaskCacheKVDao(taskCacheKVDaoConfig, this);
        verifyCacheDao = new VerifyCacheDao(verifyCacheDaoConfig, this);

        // Maps each entity class to its DAO so that session calls such as insert or load find the
        // DAO by the object's class. MakeupFormula is the type imported from the entity package,
        // while the other eight resolve to classes in this package.
        registerDao(DressActionFusionTask.class, dressActionFusionTaskDao);
        registerDao(FusionResult.class, fusionResultDao);
        registerDao(FusionTask.class, fusionTaskDao);
        registerDao(ImageGuid.class, imageGuidDao);
        registerDao(MakeupFormula.class, makeupFormulaDao);
        registerDao(RecentlyMakeup.class, recentlyMakeupDao);
        registerDao(RoleDressTaskResult.class, roleDressTaskResultDao);
        registerDao(TaskCacheKV.class, taskCacheKVDao);
        registerDao(VerifyCache.class, verifyCacheDao);
    }

}
