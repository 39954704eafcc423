/*
 * Loads one bucket's albums page by page. For each page index it receives, it runs
 * MediaAlbumLoader on the shared cursor, merges the result into
 * GalleryLoaderManager.cachedDirectories for that bucket, and emits a copy of the merged list to
 * the subject. The subscription is stored in GalleryLoaderManager.disposables under the bucket id.
 * It is disposed on completion, on error, or after a failed page, and a failed page also schedules
 * a reload.
 */
package gallery.loader

import android.database.Cursor
import app.error.ErrorReporterHolder
import app.gallery.data.PhotoDirectory
import app.gallery.media.MediaAlbumLoader
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.gallery.loader.GalleryLoaderManager
import com.mm.rifle.Rifle
import io.reactivex.subjects.Subject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PhotoLoadObserver(val bucketId: Int, val cursor: Cursor, val pageSize: Int, val emitter: Subject<List<PhotoDirectory>>) : Observer<Int> {

    override fun onComplete() {
        val disposable = GalleryLoaderManager.disposables.get(bucketId)
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        GalleryLoaderManager.disposables.put(bucketId, d)
    }

    override fun onNext(pageIndex: Int) {
        var directories: List<PhotoDirectory>
        var refreshCursor = false

        try {
            directories = MediaAlbumLoader.loadAlbums(cursor, pageIndex, pageSize)
        } catch (throwable: Exception) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", throwable)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(throwable)
            }
            refreshCursor = true
            directories = ArrayList()
        }

        // Merging runs under GalleryLoaderManager.lock because the cached bucket lists live in
        // that shared object.
        val cachedBucket = synchronized(GalleryLoaderManager.lock) {
            var bucket = GalleryLoaderManager.cachedDirectories.get(bucketId)
            if (bucket == null) {
                bucket = ArrayList()
                GalleryLoaderManager.cachedDirectories.put(bucketId, bucket)
            }

            // Page 0 starts a fresh load, so pages cached from an earlier load are dropped.
            if (pageIndex == 0) bucket.clear()

            directories.forEach {
                // Matching uses PhotoDirectory equality. If page 1 returns a directory already
                // cached from page 0, its photos are added to the cached one instead of creating a
                // duplicate.
                val index = bucket.indexOf(it)
                if (index < 0) {
                    bucket.add(it)
                } else {
                    bucket[index].addPhotos(it.photos)
                }
            }
            bucket
        }

        try {
            // An exception thrown by a subscriber is only logged, so the reload check below still
            // runs.
            emitter.onNext(ArrayList(cachedBucket))
        } catch (exception: Exception) {
            CommonUtils.printStackTrace(exception)
        }

        if (refreshCursor) {
            val disposable = GalleryLoaderManager.disposables.get(bucketId)
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
            GalleryLoaderManager.scheduleReload(bucketId)
        }
    }

    override fun onError(e: Throwable) {
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        if (ErrorReporterHolder.reporter != null) {
            Rifle.reportException(e)
        }
        val disposable = GalleryLoaderManager.disposables.get(bucketId)
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
        MDLog.printErrStackTrace("Gallery", e)
        // Clearing the cached pages means a later load for this bucket starts empty.
        synchronized(GalleryLoaderManager.lock) {
            GalleryLoaderManager.cachedDirectories.get(bucketId)?.clear()
        }
        emitter.onError(e)
        GalleryLoaderManager.directorySubjects.remove(bucketId)
    }
}
