/*
 * Builds a new PageCacheManager on each invoke: a CacheHolder over CacheDirs' directory for the
 * application, with a CacheStore, a count limit of 50, a ContextCacheStore and a JSON codec, plus
 * a null second argument.
 */
package app.core

import app.device.AppStorage
import app.core.cache.CacheDirs
import app.core.cache.CacheHolder
import app.core.cache.PageCacheManager
import app.core.cache.codec.JsonEntryCodec
import app.core.cache.context.ContextCacheStore
import app.core.cache.store.CacheStore
import app.core.cache.store.CountLimit
import app.core.cache.store.SizeLimit

/** 组装磁盘缓存管理器（目录/数量上限/上下文/编解码）。 */
object DiskCacheFactory : () -> PageCacheManager {
    override fun invoke(): PageCacheManager {
        val app = AppStorage.application
        // 该实例创建后未被使用
        SizeLimit(536870912L)
        // Two invocations give two independent managers, so callers must keep one instance to
        // share a cache.
        return PageCacheManager(
            CacheHolder(
                directory = CacheDirs.directory(app),
                stats = CacheStore(),
                countLimit = CountLimit(50),
                contextHash = ContextCacheStore(app),
                codec = JsonEntryCodec()
            ),
            null
        )
    }
}
