/*
 * Looks up fusion result rows by face clip id, dress clip id or either, newest id first. It
 * returns only rows whose result file still exists with the recorded size and MD5. Rows that fail
 * this check are deleted from the database as a side effect of the lookup. The DAO comes from
 * createValue and is read through the inherited value.
 */
package app.cache.store

import app.db.gen.FusionResult
import app.common.db.AppDatabase
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.db.entity.FusionResultDao
import java.io.File

class FusionResultHelper : LazyProvider<FusionResultDao>() {

    override fun createValue(): FusionResultDao {
        return AppDatabase.daoSession.fusionResultDao
    }

    fun findResultsByClip(type: Int, clipId: String): List<FusionResult> {
        // 1: by face clip, 2: by dress clip, 3: by either of them
        val fusionResultQueryBuilder = when (type) {
            1 -> value.queryBuilder().where(FusionResultDao.Properties.FaceClipId.eq(clipId))
            2 -> value.queryBuilder().where(FusionResultDao.Properties.DressClipId.eq(clipId))
            3 -> value.queryBuilder().whereOr(FusionResultDao.Properties.FaceClipId.eq(clipId), FusionResultDao.Properties.DressClipId.eq(clipId))
            else -> null
        }
        val fusionResults = fusionResultQueryBuilder?.orderDesc(FusionResultDao.Properties.Id)?.list() ?: emptyList()
        return keepValid(fusionResults)
    }

    /**
     * The && chain checks existence and size first, so the MD5 is computed only for files that
     * already match in size.
     */
    private fun keepValid(origin: List<FusionResult>): MutableList<FusionResult> {
        return origin.filter { fusionResult ->
            val file = File(fusionResult.resultPath)
            (file.exists() && file.length() == fusionResult.fileSize
                    && MD5Util.fileMD5(fusionResult.resultPath) == fusionResult.fileMd5).apply {
                // apply returns the boolean itself, so filter keeps the row only when true;
                // deleting the row is a side effect.
                if (!this) {
                    // the stored file is missing or changed, so drop its record
                    value.delete(fusionResult)
                }
            }
        }.toMutableList()
    }
}
