/*
 * Function object that returns a new KvCacheRepository on every call.
 */
package app.fusion.task

import app.cache.store.KvCacheRepository

object ProcessorFactory : () -> KvCacheRepository {
    override fun invoke(): KvCacheRepository = KvCacheRepository()
}
