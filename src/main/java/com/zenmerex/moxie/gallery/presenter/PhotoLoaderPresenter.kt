/*
 * Keeps the album list and the selected album for a gallery screen, and pushes the selected
 * album's photos to the MediaView. In the constructor it subscribes to the loader manager's album
 * stream for its mode. When a host watcher is given, it also registers a PathsLoadedCallback and
 * turns the recommendation LiveData into an Rx stream. Those observer objects reach back into the
 * presenter only through its public getters. loadDirectories changes the selection and redraws,
 * getCurrentDirectory reports the selected album, and launchRecommendLoad passes paths to the
 * host's scan on the lifecycle's coroutine scope.
 */
package com.zenmerex.moxie.gallery.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import app.device.AppStorage
import app.gallery.data.PhotoDirectory
import app.gallery.detect.BucketPhotosObserver
import app.gallery.detect.PathListObserver
import app.gallery.detect.PathsLoadedCallback
import app.gallery.detect.notifyPhotoList
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.gallery.contract.PhotoLoaderContract
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.loader.GalleryLoaderManager
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.pep.R
import gallery.view.GalleryActions
import gallery.view.MediaView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.launch

/**
 * Loads the device's albums of one media type (1 photos, 2 videos, 3 both) and shows the photos of
 * the selected album. With a host that scans photos (directoryWatcher), a "recommend_bucket" album
 * comes first in the album list and holds the paths the host's scan picked out.
 */
class PhotoLoaderPresenter(
        private val view: MediaView,
        private val lifecycle: Lifecycle,
        private val mode: Int,
        private val directoryWatcher: GalleryActions?
) : BasePresenter(lifecycle), PhotoLoaderContract.Presenter {

    /**
     * Albums in load order; lookups match on key with firstOrNull, so if keys repeat the first
     * album wins. getDirectories hands out this same mutable list.
     */
    private val directories: MutableList<PhotoDirectory> = ArrayList()
    /**
     * A BehaviorSubject replays the latest album list to each new subscriber, so one that
     * subscribes late still gets the current list.
     */
    private val directoriesSubject: Subject<List<PhotoDirectory>> = BehaviorSubject.create()
    /**
     * Key of the selected album; it stays "ALL" until loadDirectories is called.
     */
    private var selectedBucketId = "ALL"
    /**
     * Built once with a count of 0 and an empty photo list; the scanned paths are never copied
     * into it.
     */
    private val recommendDirectory = PhotoDirectory(RECOMMEND_BUCKET, null,
            AppStorage.application.getString(R.string.gallery_recommend_bucket), 0, ArrayList())
    /**
     * Exists only when there is a host, so every reader must handle null.
     */
    private val recommendLiveData: MutableLiveData<List<String>>? =
            if (directoryWatcher != null) MutableLiveData() else null
    /**
     * Cleared by the first launchRecommendLoad that has a host, so only that call passes true to
     * notifyPhotoList.
     */
    private var firstRecommendLoad = true

    init {
        directoryWatcher?.setResultListener(PathsLoadedCallback(this))
        // observeForever is not tied to any lifecycle, so the observer stays registered until the
        // subscription is disposed and setCancellable removes it.
        recommendLiveData?.let { liveData ->
            Observable.create<List<String>> { emitter ->
                val observer = Observer<List<String>> { emitter.onNext(it) }
                liveData.observeForever(observer)
                emitter.setCancellable { liveData.removeObserver(observer) }
            }.subscribe(PathListObserver(this))
        }
        // observeOn makes BucketPhotosObserver receive album lists on the main thread.
        GalleryLoaderManager.getDirectoriesObservable(mode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BucketPhotosObserver(this))
    }

    fun getView(): MediaView = view

    fun getSelectedBucketId(): String = selectedBucketId

    fun getDirectories(): MutableList<PhotoDirectory> = directories

    fun getDirectoryWatcher(): GalleryActions? = directoryWatcher

    fun getRecommendDirectory(): PhotoDirectory = recommendDirectory

    fun getDirectoriesSubject(): Subject<List<PhotoDirectory>> = directoriesSubject

    fun getRecommendLiveData(): MutableLiveData<List<String>>? = recommendLiveData

    /** Hands the all-photos paths to the host's scan; nothing happens without a host. */
    fun launchRecommendLoad(paths: List<String>) {
        // Without a host the flag also stays true.
        directoryWatcher ?: return
        // The flag is read and cleared before the launch, so two quick calls pass true and then
        // false even if the first coroutine has not run yet.
        val firstTime = firstRecommendLoad
        firstRecommendLoad = false
        // lifecycle.coroutineScope cancels this work when the lifecycle is destroyed.
        lifecycle.coroutineScope.launch {
            notifyPhotoList(firstTime, this@PhotoLoaderPresenter, paths)
        }
    }

    override fun getDirectoriesObservable(): Subject<List<PhotoDirectory>> = directoriesSubject

    /** Selects the album with this key and shows its photos (the scanned paths for recommend_bucket). */
    override fun loadDirectories(path: String) {
        // The key is stored even when no album matches it; getCurrentDirectory then returns a
        // placeholder under that key.
        selectedBucketId = path
        if (path == RECOMMEND_BUCKET) {
            // Paths come from the LiveData's current value, not from recommendDirectory; with no
            // host or no value yet, the view gets an empty list.
            view.showMediaItems((recommendLiveData?.value ?: emptyList()).map { LocalMediaItem(Photo(it)) })
            return
        }
        // An unknown key shows an empty list rather than failing.
        val photos = directories.firstOrNull { it.key == path }?.photos ?: emptyList<Photo>()
        view.showMediaItems(photos.map(::LocalMediaItem))
    }

    /** The selected album; before the albums are loaded, an empty one under the selected key. */
    override fun getCurrentDirectory(): PhotoDirectory {
        // A loaded album with the selected key wins, even over the recommend album.
        directories.firstOrNull { it.key == selectedBucketId }?.let { return it }
        if (selectedBucketId == RECOMMEND_BUCKET) return recommendDirectory
        // Example: "ALL" with no albums loaded gives an empty directory named with the all-images
        // string; any other unknown key uses the key itself as the name.
        val name = if (selectedBucketId == "ALL") AppStorage.application.getString(R.string.android_gallery_all_image) else selectedBucketId
        return PhotoDirectory(selectedBucketId, null, name, 0, ArrayList())
    }

    companion object {
        private const val RECOMMEND_BUCKET = "recommend_bucket"

        fun getDirectoryWatcher(presenter: PhotoLoaderPresenter): GalleryActions? = presenter.directoryWatcher
    }
}
