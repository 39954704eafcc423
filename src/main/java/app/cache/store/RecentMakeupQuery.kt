/*
 * Returns every recently used makeup row from the repository's DAO, newest ModifyTimestamp first,
 * through a suspend invoke.
 */
package app.cache.store

import app.db.gen.RecentlyMakeup
import com.zenmerex.moxie.db.entity.RecentlyMakeupDao

class RecentMakeupQuery(private val repository: RecentlyMakeupRepository) {
    suspend operator fun invoke(): List<RecentlyMakeup> {
        return repository.value.queryBuilder().orderDesc(RecentlyMakeupDao.Properties.ModifyTimestamp).list() as List<RecentlyMakeup>
    }
}
