/*
 * Handles each list of recommended paths. When the recommend bucket is selected, it shows them as
 * media items. On every emission it republishes the presenter's directories, with the recommend
 * directory first when a watcher exists.
 */
package app.gallery.detect

import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.LinkedList

class PathListObserver(private val presenter: PhotoLoaderPresenter) : Observer<List<String>> {

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {
        presenter.add(d)
    }

    override fun onNext(paths: List<String>) {
        if (presenter.getSelectedBucketId() == "recommend_bucket") {
            /* The recommend bucket is selected, refresh it with the paths. */
            presenter.getView().showMediaItems(LinkedList<String>().apply { addAll(paths) }.map { LocalMediaItem(Photo(it)) })
        }
        // The copy is emitted, so putting the recommend directory first leaves the presenter's own
        // list unchanged.
        ArrayList(presenter.getDirectories()).apply {
            if (presenter.getDirectoryWatcher() != null) {
                add(0, presenter.getRecommendDirectory())
            }
            presenter.getDirectoriesSubject().onNext(this)
        }
    }
}
