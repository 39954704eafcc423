/*
 * Keeps the server task ids of dress action tasks in a greenDAO table. A key is the source guid,
 * dress, clip, action, headdress and target index together. rows builds the query for one key.
 * insert clears that key before adding, so a key never holds two rows. delete, deleteByTaskId and
 * clear remove rows by key, by task id or all at once. The dao is fetched from the shared session
 * on every use.
 */
package com.zenmerex.moxie.fusion.manager

import app.common.db.AppDatabase
import app.db.gen.DressActionFusionTask
import com.zenmerex.moxie.db.entity.DressActionFusionTaskDao
import org.greenrobot.greendao.query.QueryBuilder

/**
 * The stored dress action tasks (table of [DressActionFusionTaskDao]), one row per task key. Rows
 * created before [expireBefore] are expired.
 */
class DressActionFusionTaskDBHelper(private val expireBefore: Long) {

    private val dao: DressActionFusionTaskDao
        get() = AppDatabase.daoSession.dressActionFusionTaskDao

    /**
     * All six key columns must match. A row that differs in any one of them, such as targetIndex,
     * belongs to a separate key.
     */
    private fun rows(sourceGuid: String, targetDressId: String, targetClipId: String, actionId: String,
                     headdress: Int, targetIndex: Int): QueryBuilder<DressActionFusionTask> {
        return dao.queryBuilder().where(
            DressActionFusionTaskDao.Properties.SourceGuid.eq(sourceGuid),
            DressActionFusionTaskDao.Properties.TargetDressId.eq(targetDressId),
            DressActionFusionTaskDao.Properties.TargetClipId.eq(targetClipId),
            DressActionFusionTaskDao.Properties.TargetActionId.eq(actionId),
            DressActionFusionTaskDao.Properties.Headdress.eq(headdress),
            DressActionFusionTaskDao.Properties.TargetIndex.eq(targetIndex)
        )
    }

    /** A key holds one task: the row of an earlier task under the same key is replaced. */
    fun insert(sourceGuid: String, targetDressId: String, targetClipId: String, actionId: String,
               headdress: Int, targetIndex: Int, taskInfo: FusionTaskManager.FusionTaskInfo) {
        delete(sourceGuid, targetDressId, targetClipId, actionId, headdress, targetIndex)
        // The id is null so the database assigns one; a null vip is stored as false.
        dao.insert(DressActionFusionTask(null, taskInfo.taskId, sourceGuid, targetDressId, targetClipId,
            actionId, headdress, targetIndex, taskInfo.createTime, taskInfo.vip == true))
    }

    fun delete(sourceGuid: String, targetDressId: String, targetClipId: String, actionId: String,
               headdress: Int, targetIndex: Int) {
        rows(sourceGuid, targetDressId, targetClipId, actionId, headdress, targetIndex)
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun deleteByTaskId(taskId: String) {
        // Removes every row with that task id, whatever its key.
        dao.queryBuilder().where(DressActionFusionTaskDao.Properties.TaskId.eq(taskId))
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun clear() {
        dao.deleteAll()
    }
}
