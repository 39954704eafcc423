/*
 * Fills the presenter's view with the photos of every directory whose key equals folderName,
 * showing an empty list when none match. Errors go to showError, and the subscription is stored on
 * the presenter and added to it.
 */
package app.gallery.detect

import android.text.TextUtils
import app.gallery.data.PhotoDirectory
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.presenter.PreviewPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PreviewPhotoObserver(private val presenter: PreviewPresenter, private val folderName: String?) : Observer<List<PhotoDirectory>> {
    override fun onNext(data: List<PhotoDirectory>) {
        val photoDirectorys = data
        val photoList: MutableList<Photo> = ArrayList()
        for (dir in photoDirectorys) {
            // TextUtils.equals treats two nulls as equal, so a null folderName matches directories
            // with a null key.
            if (!TextUtils.equals(folderName, dir.key)) {
                continue
            }
            dir.photos?.let {
                photoList.addAll(it)
            }?: continue
        }
        presenter.view.showPhotos(photoList)
    }

    override fun onError(e: Throwable) {
        presenter.view.showError(e)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(disposable: Disposable) {
        presenter.disposable = disposable
        presenter.add(disposable)
    }
}
