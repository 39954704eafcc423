/*
 * Hands all photo paths to the presenter's directory watcher, waiting 500 ms before the call on
 * later runs and after it on the first.
 */
package app.gallery.detect

import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenter
import kotlinx.coroutines.delay

internal suspend fun notifyPhotoList(firstTime:Boolean, presenter: PhotoLoaderPresenter, allPhotos: List<String>) {
    if (!firstTime) {
        delay(500)
    }
    PhotoLoaderPresenter.getDirectoryWatcher(presenter)?.selectPaths(allPhotos)
    if (firstTime) {
        delay(500)
    }
}
