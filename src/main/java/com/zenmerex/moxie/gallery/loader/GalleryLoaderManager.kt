/*
 * Keeps one media cursor loader per media kind (1 photos, 2 videos, 3 both) and publishes each
 * kind's directory lists through its own PublishSubject. The getters create the subject and start
 * a fresh loader on first use, and on every call post a reload to the main thread. onLoadComplete
 * maps the loader back to its kind through loaderTypes. It then either emits an empty list for a
 * null cursor or streams chunk start indices on the io scheduler into a PhotoLoadObserver.
 * cachedDirectories is read and cleared under lock, and disposables lets each kind skip or cancel
 * overlapping loads.
 */
package com.zenmerex.moxie.gallery.loader

import android.database.Cursor
import android.util.SparseIntArray
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.error.ErrorReporterHolder
import app.gallery.data.PhotoDirectory
import gallery.loader.PhotoLoadObserver
import app.device.AppStorage
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.gallery.utils.PhotoDirectoryLoader
import com.zenmerex.moxie.gallery.utils.VideoAndImageDirectoryLoader
import com.zenmerex.moxie.gallery.utils.VideoDirectoryLoader
import com.mm.mmutil.task.MomoMainThreadExecutor
import com.mm.rifle.Rifle
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

object GalleryLoaderManager : Loader.OnLoadCompleteListener<Cursor> {

    /**
     * Guards reads and clears of cachedDirectories.
     */
    val lock = Object()
    /**
     * Directory lists per kind; their summed photo count decides the chunk size in onLoadComplete.
     */
    val cachedDirectories: ConcurrentHashMap<Int, MutableList<PhotoDirectory>> = ConcurrentHashMap()
    val directorySubjects: ConcurrentHashMap<Int, Subject<List<PhotoDirectory>>>  = ConcurrentHashMap()

    // Loader types: 1 = photos, 2 = videos, 3 = videos and images
    val cursorLoaders: ConcurrentHashMap<Int,CursorLoader> = ConcurrentHashMap()
    /**
     * Reverse map from loader to kind; a replaced loader is removed, so its late results are
     * dropped.
     */
    val loaderTypes: ConcurrentHashMap<CursorLoader,Int> = ConcurrentHashMap()

    /**
     * Per kind, a not-yet-disposed entry means a load is running: reloadLoader then does nothing,
     * and onLoadComplete disposes it before starting over.
     */
    val disposables: ConcurrentHashMap<Int,Disposable> = ConcurrentHashMap()
    /**
     * Read as 0 for a kind with no entry, since SparseIntArray returns 0 for missing keys.
     */
    val reloadCounts by lazy { SparseIntArray() }

    /**
     * Loader calls such as startLoading must run on the main thread, so the reload is posted
     * there.
     */
    internal fun scheduleReload(type: Int) {
        MomoMainThreadExecutor.post {
            reloadLoader(type)
        }
    }

    /**
     * Because the subject is a PublishSubject, a new subscriber only sees later emissions; the
     * posted reload supplies one. When called on the main thread, the first call's reload runs
     * after startPhotoLoader has stored the loader.
     */
    @Synchronized
    fun getPhotoDirectories(): Subject<List<PhotoDirectory>> {
        var subject = directorySubjects[1]
        scheduleReload(1)
        if (subject == null) {
            subject = PublishSubject.create()
            directorySubjects[1] = subject
            startPhotoLoader()
        }
        return subject
    }

    @Synchronized
    fun getVideoDirectories(): Subject<List<PhotoDirectory>> {
        var subject = directorySubjects[2]
        scheduleReload(2)
        if (subject == null) {
            subject = PublishSubject.create()
            directorySubjects[2] = subject
            startVideoLoader()
        }
        return subject
    }

    @Synchronized
    fun getVideoAndImageDirectories(): Subject<List<PhotoDirectory>> {
        var subject = directorySubjects[3]
        scheduleReload(3)
        if (subject == null) {
            subject = PublishSubject.create()
            directorySubjects[3] = subject
            startVideoAndImageLoader()
        }
        return subject
    }

    /**
     * Any type other than 1 or 2, for example 0 or 7, gets the combined kind 3.
     */
    @Synchronized
    fun getDirectoriesObservable(directoryType: Int): Observable<List<PhotoDirectory>> {
        return when (directoryType) {
            1 -> getPhotoDirectories()
            2 -> getVideoDirectories()
            else -> getVideoAndImageDirectories()
        }
    }

    /**
     * Abandons and unmaps the previous loader of this kind first, so its pending results no longer
     * reach subscribers. A startLoading failure is logged and reported only when a reporter is
     * set, and the subject then gets no emission.
     */
    private fun startVideoAndImageLoader() {
        cursorLoaders[3]?.let {
            it.cancelLoad()
            it.abandon()

            loaderTypes.remove(it)
        }

        val loader = VideoAndImageDirectoryLoader(AppStorage.application)
        loader.registerListener(3, this)
        loaderTypes[loader] = 3
        cursorLoaders[3] = loader

        try {
            loader.startLoading()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(e)
            }
        }
    }

    /**
     * Same steps as startVideoAndImageLoader, for kind 2.
     */
    private fun startVideoLoader() {
        cursorLoaders[2]?.let {
            it.cancelLoad()
            it.abandon()

            loaderTypes.remove(it)
        }

        val loader = VideoDirectoryLoader(AppStorage.application)
        loader.registerListener(2, this)
        loaderTypes[loader] = 2
        cursorLoaders[2] = loader

        try {
            loader.startLoading()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(e)
            }
        }
    }

    /**
     * Same steps as startVideoAndImageLoader, for kind 1.
     */
    private fun startPhotoLoader() {
        cursorLoaders[1]?.let {
            it.cancelLoad()
            it.abandon()

            loaderTypes.remove(it)
        }

        val loader = PhotoDirectoryLoader(AppStorage.application)
        loader.registerListener(1, this)
        loaderTypes[loader] = 1
        cursorLoaders[1] = loader

        try {
            loader.startLoading()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(e)
            }
        }
    }

    /**
     * Does nothing while a load for this kind is still running, or before its loader exists;
     * otherwise reset() then startLoading() forces a fresh query.
     */
    private fun reloadLoader(loaderType: Int) {
        val reloadDisposable = disposables[loaderType]
        if (reloadDisposable != null && !reloadDisposable.isDisposed) {
            return
        }
        val loader = cursorLoaders[loaderType] ?: return
        loader.reset()
        try {
            loader.startLoading()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(e)
            }
        }
    }

    override fun onLoadComplete(loader: Loader<Cursor>, newCursor: Cursor?) {
        val loaderType = loaderTypes[loader] ?: return
        var subject = directorySubjects[loaderType]
        if (subject == null) {
            subject = PublishSubject.create<List<PhotoDirectory>>()
            directorySubjects[loaderType] = subject
        }

        // A null cursor clears the cache and emits an empty list without parsing.
        if (null == newCursor) {
            synchronized(lock) {
                cachedDirectories[loaderType]?.clear()
            }

            subject.onNext(mutableListOf())
            return
        }
        // Only the newest cursor should feed the subject, so a running parse is disposed. If the
        // stored count plus one reaches 3 (for example a stored 2), an "UnExpect reload" exception
        // is reported and the count goes back to 0.
        var existDisposable:Disposable? = disposables[loaderType]
        if (existDisposable != null) {
            if (!existDisposable.isDisposed) {
                existDisposable.dispose()
                if (reloadCounts[loaderType] + 1 >= 3) {
                    val exception = Exception("UnExpect reload")
                    MDLog.printErrStackTrace("MOXIE-STATISTIC", exception)
                    if (ErrorReporterHolder.reporter != null) {
                        Rifle.reportException(exception)
                    }
                    reloadCounts.put(loaderType, 0)
                }
            } else {
                reloadCounts.put(loaderType, 0)
            }
        }

        val amount = newCursor.count
        var loadedAmount = 0
        // Sums the cached photos under lock; if nothing is cached, the new empty list is used but
        // not stored.
        val photoDirs = synchronized(lock) {
            val photoDirs = cachedDirectories[loaderType] ?: mutableListOf()
            for (dir in photoDirs) {
                loadedAmount += dir.photos.size
            }
            photoDirs
        }
        // With more than 200 photos cached, the whole cursor is one chunk; otherwise chunks hold
        // 200 rows. For example, 150 cached and 950 rows gives starts 0, 200, …, 800, while 500
        // cached gives the single start 0.
        val step = if (loadedAmount > 200) {
            amount
        } else {
            200
        }
        // A closed cursor can't be read, so the cached list is emitted again.
        if (newCursor.isClosed) {
            subject.onNext(photoDirs)
            return
        }
        // subscribeOn(io) runs emitSteps, and so the observer's onNext calls, off the main thread.
        Observable.just<Int>(step)
            .flatMap {
                createReloadSource(step, amount, it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(PhotoLoadObserver(loaderType, newCursor, step, subject))
    }

    private fun createReloadSource(step: Int, amount: Int, it: Int): ObservableSource<Int> {
        return Observable.create(ObservableOnSubscribe<Int> { emitter -> emitSteps(step, amount, emitter) })
    }

    /**
     * The do-while always emits 0, even for an empty cursor. With step 200 and amount 450 it emits
     * 0, 200, 400. With step and amount both 0 it stops after 0, because 0 < 0 is false.
     */
    private fun emitSteps(step: Int, amount: Int, emitter: ObservableEmitter<Int>) {
        var index = 0
        do {
            emitter.onNext(index)
            index += step
        } while (index < amount)
        emitter.onComplete()
    }

}
