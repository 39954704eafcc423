/*
 * Loads every RecentlyMakeup row with no ordering, running the query on the IO dispatcher so that
 * callers suspend instead of blocking.
 */
package app.cache.store

import app.db.gen.RecentlyMakeup
import app.common.db.AppDatabase
import com.zenmerex.moxie.db.entity.RecentlyMakeupDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentlyMakeupRepository : LazyProvider<RecentlyMakeupDao>() {

    override fun createValue(): RecentlyMakeupDao = AppDatabase.daoSession.recentlyMakeupDao

    suspend fun loadRecentlyUsed(): List<RecentlyMakeup> = withContext(Dispatchers.IO) {
        value.queryBuilder().build().list() as List<RecentlyMakeup>
    }
}
