/*
 * Function object that creates a new RecentlyMakeupRepository on each invoke, exposed through one
 * shared instance.
 */
package app.fusion.task

import app.cache.store.RecentlyMakeupRepository

class RepositoryFactory : () -> RecentlyMakeupRepository{

    companion object {
        @JvmField
        val INSTANCE = RepositoryFactory()
    }  
    
    override fun invoke(): RecentlyMakeupRepository {
        return RecentlyMakeupRepository()
    }
}
