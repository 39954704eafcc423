/*
 * A singleton over the verify-cache DAO. deleteSourcePaths removes every row whose source path is
 * in the list, using one bulk delete on the IO dispatcher. hasGuid reports whether a row with that
 * guid exists.
 */
package app.cache.store

import app.db.gen.VerifyCache
import app.common.db.AppDatabase
import com.zenmerex.moxie.db.entity.VerifyCacheDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VerifyCacheRepository: LazyProvider<VerifyCacheDao>() {
    private val inMemoryMap = HashMap<String, VerifyCache?>()

    override fun createValue(): VerifyCacheDao = AppDatabase.daoSession.verifyCacheDao

    suspend fun deleteSourcePaths(sourcePaths: List<String>) {
        return withContext(Dispatchers.IO) {
            value.run {
                queryBuilder()
                    .where(VerifyCacheDao.Properties.SourcePath.`in`(sourcePaths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            }
        }
    }

    fun hasGuid(guid: String): Boolean {
        return try {
            // uniqueOrThrow throws when no row or several rows match, and the catch turns both
            // cases into false.
            val value = value.queryBuilder().where(VerifyCacheDao.Properties.Guid.eq(guid)).uniqueOrThrow()
            value != null
        } catch (e: Throwable) {
            false
        }

    }
}
