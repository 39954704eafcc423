/*
 * Every getter builds its File anew and calls mkdirs each time, so callers can write without
 * checking first; mkdirs on an existing folder does nothing. Several members are aliases of one
 * another.
 */
package app.storage

import app.device.AppStorage
import java.io.File

/**
 * The app's storage folders. Kept files live under the app root (AppStorage.rootPath); files
 * that can be fetched or made again live under the application's cache folder, which the system
 * may clear. Each getter creates its folder when missing.
 */
object StorageDirs {

    /** The app root. */
    @JvmStatic
    fun getRootDir(): File = File(AppStorage.rootPath).also { it.mkdirs() }

    /**
     * The same folder as getRootDir.
     */
    @JvmStatic
    fun getBaseDir(): File = getRootDir()

    /** The cache root: downloaded resources, task results shown on screen, temp files. */
    @JvmStatic
    fun cacheRoot(): File = AppStorage.application.cacheDir.also { it.mkdirs() }

    /** Where the task display caches go; their file names carry the task kind. */
    @JvmStatic
    fun cacheDir(): File = cacheRoot()

    /**
     * Property form of cacheRoot; cacheDir(), cacheDir and displayCacheDir all name the same
     * folder.
     */
    val cacheDir: File
        get() = cacheRoot()

    val displayCacheDir: File
        get() = cacheRoot()

    /** Short-lived files, e.g. a download waiting to be merged. */
    @JvmStatic
    fun tempDir(): File = File(cacheRoot(), "temp").also { it.mkdirs() }

    /** Task results kept by the hash of their url. */
    @JvmStatic
    fun resultCacheDir(): File = File(cacheRoot(), "result_cache").also { it.mkdirs() }

    /** The masks of clothes, kept by label and guid. */
    @JvmStatic
    fun getMaskDir(): File = File(getRootDir(), "mask").also { it.mkdirs() }

    /** Saved targets of one type, kept by guid. */
    @JvmStatic
    fun getSavedDir(type: Int): File = File(getRootDir(), "target_$type").also { it.mkdirs() }

    /**
     * Alias of getSavedDir: getDirectory(3) is the folder target_3 under the app root.
     */
    @JvmStatic
    fun getDirectory(type: Int): File = getSavedDir(type)

    /** The user's own beauty (makeup) targets: their face data and display images, kept. */
    @JvmStatic
    fun getTargetBeautyFaceDir(): File = File(getRootDir(), "target_beauty").also { it.mkdirs() }
}
