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

import g.c.b.a.a_2;
import g.c.b.c_2;

/**
 * Session holding one DAO per entity, each with its own cloned config.
 */
public class DaoSession extends c_2 {

    public final g.c.b.c.a_2 dressActionFusionTaskDaoConfig;
    public final g.c.b.c.a_2 fusionResultDaoConfig;
    public final g.c.b.c.a_2 fusionTaskDaoConfig;
    public final g.c.b.c.a_2 imageGuidDaoConfig;
    public final g.c.b.c.a_2 makeupFormulaDaoConfig;
    public final g.c.b.c.a_2 recentlyMakeupDaoConfig;
    public final g.c.b.c.a_2 roleDressTaskResultDaoConfig;
    public final g.c.b.c.a_2 taskCacheKVDaoConfig;
    public final g.c.b.c.a_2 verifyCacheDaoConfig;

    public final DressActionFusionTaskDao dressActionFusionTaskDao;
    public final FusionResultDao fusionResultDao;
    public final FusionTaskDao fusionTaskDao;
    public final ImageGuidDao imageGuidDao;
    public final MakeupFormulaDao makeupFormulaDao;
    public final RecentlyMakeupDao recentlyMakeupDao;
    public final RoleDressTaskResultDao roleDressTaskResultDao;
    public final TaskCacheKVDao taskCacheKVDao;
    public final VerifyCacheDao verifyCacheDao;

    /**
     * Every DAO class must be in daoConfigMap. A missing entry makes get return null, and the
     * clone call then fails.
     */
    public DaoSession(a_2 db, g.c.b.b.d_2 type,
                      Map<Class<? extends g.c.b.a_2<?, ?>>, g.c.b.c.a_2> daoConfigMap) {
        super(db);

        // The config is cloned so that applying the type to it does not change the shared map
        // entry.
        dressActionFusionTaskDaoConfig = daoConfigMap.get(DressActionFusionTaskDao.class).clone();
        dressActionFusionTaskDaoConfig.a(type);

        fusionResultDaoConfig = daoConfigMap.get(FusionResultDao.class).clone();
        fusionResultDaoConfig.a(type);

        fusionTaskDaoConfig = daoConfigMap.get(FusionTaskDao.class).clone();
        fusionTaskDaoConfig.a(type);

        imageGuidDaoConfig = daoConfigMap.get(ImageGuidDao.class).clone();
        imageGuidDaoConfig.a(type);

        makeupFormulaDaoConfig = daoConfigMap.get(MakeupFormulaDao.class).clone();
        makeupFormulaDaoConfig.a(type);

        recentlyMakeupDaoConfig = daoConfigMap.get(RecentlyMakeupDao.class).clone();
        recentlyMakeupDaoConfig.a(type);

        roleDressTaskResultDaoConfig = daoConfigMap.get(RoleDressTaskResultDao.class).clone();
        roleDressTaskResultDaoConfig.a(type);

        taskCacheKVDaoConfig = daoConfigMap.get(TaskCacheKVDao.class).clone();
        taskCacheKVDaoConfig.a(type);

        verifyCacheDaoConfig = daoConfigMap.get(VerifyCacheDao.class).clone();
        verifyCacheDaoConfig.a(type);

        dressActionFusionTaskDao = new DressActionFusionTaskDao(dressActionFusionTaskDaoConfig, this);
        fusionResultDao = new FusionResultDao(fusionResultDaoConfig, this);
        fusionTaskDao = new FusionTaskDao(fusionTaskDaoConfig, this);
        imageGuidDao = new ImageGuidDao(imageGuidDaoConfig, this);
        makeupFormulaDao = new MakeupFormulaDao(makeupFormulaDaoConfig, this);
        recentlyMakeupDao = new RecentlyMakeupDao(recentlyMakeupDaoConfig, this);
        roleDressTaskResultDao = new RoleDressTaskResultDao(roleDressTaskResultDaoConfig, this);
        taskCacheKVDao = new TaskCacheKVDao(taskCacheKVDaoConfig, this);
        verifyCacheDao = new VerifyCacheDao(verifyCacheDaoConfig, this);

        // Maps each entity class to its DAO for lookups by entity type.
        a.put(DressActionFusionTask.class, dressActionFusionTaskDao);
        a.put(FusionResult.class, fusionResultDao);
        a.put(FusionTask.class, fusionTaskDao);
        a.put(ImageGuid.class, imageGuidDao);
        a.put(MakeupFormula.class, makeupFormulaDao);
        a.put(RecentlyMakeup.class, recentlyMakeupDao);
        a.put(RoleDressTaskResult.class, roleDressTaskResultDao);
        a.put(TaskCacheKV.class, taskCacheKVDao);
        a.put(VerifyCache.class, verifyCacheDao);
    }

}
