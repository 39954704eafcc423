package app.core.cache

/**
 * The page cache the application creates lazily (MoxieApplication.config); nothing reads from it
 * yet, so it holds nothing.
 */
class PageCacheManager
