/*
 * Keeps the server task ids of face and dress fusion tasks in one greenDAO table, told apart by a
 * type column. faceRows and dressRows build the query for one key of each kind. query adds the
 * expiry filter and picks the newest row. insert clears the key before adding, so a key never
 * holds two rows. delete, deleteByTaskId and clear remove rows by key, by task id or all. Columns
 * that don't belong to a row's kind are stored as null or 0.
 */
package com.zenmerex.moxie.fusion.manager

import app.common.db.AppDatabase
import app.db.gen.FusionTask
import com.zenmerex.moxie.db.entity.FusionTaskDao
import org.greenrobot.greendao.query.QueryBuilder

/**
 * The stored face and dress tasks (table of [FusionTaskDao]), one row per task key. Rows created
 * before [expireBefore] are expired: a query does not return them.
 */
class FusionTaskDBHelper(private val expireBefore: Long) {

    private val dao: FusionTaskDao
        get() = AppDatabase.daoSession.fusionTaskDao

    private fun faceRows(sourceGuid: String, targetFaceId: String, fusionType: Int, eyelid: Int,
                         eyebrow: Int, targetIndex: Int): QueryBuilder<FusionTask> {
        // Both kinds share the table, so the type column keeps a face key from matching a dress
        // row.
        return dao.queryBuilder().where(
            FusionTaskDao.Properties.Type.eq(TYPE_FACE),
            FusionTaskDao.Properties.SourceGuid.eq(sourceGuid),
            FusionTaskDao.Properties.TargetFaceId.eq(targetFaceId),
            FusionTaskDao.Properties.FusionType.eq(fusionType),
            FusionTaskDao.Properties.Eyelid.eq(eyelid),
            FusionTaskDao.Properties.Eyebrow.eq(eyebrow),
            FusionTaskDao.Properties.TargetIndex.eq(targetIndex)
        )
    }

    private fun dressRows(sourceGuid: String, targetDressId: String, headdress: Int,
                          targetIndex: Int): QueryBuilder<FusionTask> {
        return dao.queryBuilder().where(
            FusionTaskDao.Properties.Type.eq(TYPE_DRESS),
            FusionTaskDao.Properties.SourceGuid.eq(sourceGuid),
            FusionTaskDao.Properties.TargetDressId.eq(targetDressId),
            FusionTaskDao.Properties.Headdress.eq(headdress),
            FusionTaskDao.Properties.TargetIndex.eq(targetIndex)
        )
    }

    /**
     * Rows stamped exactly at expireBefore still count, because the filter is ge. With
     * expireBefore 1000, rows stamped 900 and 1500 yield only the 1500 row. Among several live
     * rows the latest timestamp wins, and if none are live the result is null.
     */
    private fun newest(rows: QueryBuilder<FusionTask>): FusionTask? {
        return rows.where(FusionTaskDao.Properties.CreateTimestamp.ge(expireBefore))
            .orderDesc(FusionTaskDao.Properties.CreateTimestamp)
            .limit(1)
            .unique()
    }

    fun query(sourceGuid: String, targetFaceId: String, fusionType: Int, eyelid: Int, eyebrow: Int,
              targetIndex: Int): FusionTask? {
        return newest(faceRows(sourceGuid, targetFaceId, fusionType, eyelid, eyebrow, targetIndex))
    }

    fun query(sourceGuid: String, targetDressId: String, headdress: Int, targetIndex: Int): FusionTask? {
        return newest(dressRows(sourceGuid, targetDressId, headdress, targetIndex))
    }

    /**
     * Removes every row of the key, expired or not, since the expiry filter is applied only in
     * newest.
     */
    fun delete(sourceGuid: String, targetFaceId: String, fusionType: Int, eyelid: Int, eyebrow: Int,
               targetIndex: Int) {
        faceRows(sourceGuid, targetFaceId, fusionType, eyelid, eyebrow, targetIndex)
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun delete(sourceGuid: String, targetDressId: String, headdress: Int, targetIndex: Int) {
        dressRows(sourceGuid, targetDressId, headdress, targetIndex)
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /** A key holds one task: the row of an earlier task under the same key is replaced. */
    fun insert(sourceGuid: String, targetFaceId: String, fusionType: Int, eyelid: Int, eyebrow: Int,
               targetIndex: Int, taskInfo: FusionTaskManager.FusionTaskInfo) {
        delete(sourceGuid, targetFaceId, fusionType, eyelid, eyebrow, targetIndex)
        // The dress-only values are stored as null and 0. The id is null so the database assigns
        // one, and a null vip is stored as false.
        dao.insert(FusionTask(null, taskInfo.taskId, TYPE_FACE, sourceGuid, targetFaceId, null,
            fusionType, eyelid, eyebrow, 0, targetIndex, taskInfo.createTime, taskInfo.vip == true))
    }

    fun insert(sourceGuid: String, targetDressId: String, headdress: Int, targetIndex: Int,
               taskInfo: FusionTaskManager.FusionTaskInfo) {
        delete(sourceGuid, targetDressId, headdress, targetIndex)
        // Likewise, a dress row stores no face id and 0 for fusion type, eyelid and eyebrow.
        dao.insert(FusionTask(null, taskInfo.taskId, TYPE_DRESS, sourceGuid, null, targetDressId,
            0, 0, 0, headdress, targetIndex, taskInfo.createTime, taskInfo.vip == true))
    }

    fun deleteByTaskId(taskId: String) {
        dao.queryBuilder().where(FusionTaskDao.Properties.TaskId.eq(taskId))
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun clear() {
        dao.deleteAll()
    }

    companion object {
        /**
         * Values of the Type column that separate face rows from dress rows.
         */
        private const val TYPE_FACE = 1
        private const val TYPE_DRESS = 2
    }
}
