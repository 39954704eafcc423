/*
 * Takes each list of photo directories, collects the photos of the selected bucket, and sends the
 * directory list to the presenter's directories subject, with the recommend directory put first
 * when a directory watcher exists. It then starts a recommend load from the paths in the "ALL"
 * directory. Unless the recommend bucket is selected, it shows the collected photos in the view.
 * Subscriptions are handed to the presenter through add.
 */
package app.gallery.detect

import android.text.TextUtils
import app.gallery.data.PhotoDirectory
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.LinkedList

class BucketPhotosObserver(private val presenter: PhotoLoaderPresenter) : Observer<List<PhotoDirectory>> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {
        presenter.add(d)
    }

    override fun onNext(directories: List<PhotoDirectory>) {
        val photos = ArrayList<Photo>()
        var firstBucket: PhotoDirectory? = null
        for (directory in directories) {
            // If several directories have the key "ALL", the last one wins; with none, the sample
            // paths stay empty.
            if (TextUtils.equals(directory.key, "ALL")) {
                firstBucket = directory
            }
            if (!TextUtils.equals(presenter.getSelectedBucketId(), directory.key)) {
                continue
            }
            photos.addAll(directory.photos ?: continue)
        }
        presenter.getDirectories().apply {
            clear()
            addAll(directories)
        }
        // The copy is what gets emitted, so adding the recommend directory leaves the presenter's
        // own list unchanged.
        val newList = ArrayList(presenter.getDirectories()).apply {
            if (presenter.getDirectoryWatcher() != null) {
                add(0, presenter.getRecommendDirectory())
            }
        }
        presenter.getDirectoriesSubject().onNext(newList)

        val samplePaths = firstBucket?.run {
            LinkedList(ArrayList(this.photos).map(Photo::getPath))
        } ?: emptyList()
        presenter.launchRecommendLoad(samplePaths)
        if (presenter.getSelectedBucketId() != "recommend_bucket") {
            /* A specified bucket is selected, refresh it. */
            presenter.getView().showMediaItems(photos.map(::LocalMediaItem))
        }
    }

    override fun onError(e: Throwable) {
        MDLog.printErrStackTrace("Gallery", e)
    }
}
