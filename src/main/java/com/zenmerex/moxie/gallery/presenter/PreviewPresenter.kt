/*
 * Loads the directory list for one loader type and delivers it on the main thread to a
 * PreviewPhotoObserver built with this presenter and the requested folder name. The presenter
 * keeps the photo view and passes the lifecycle to its base class.
 */
package com.zenmerex.moxie.gallery.presenter

import androidx.lifecycle.Lifecycle
import app.gallery.detect.PreviewPhotoObserver
import gallery.view.PhotoView
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.gallery.contract.PreviewContract
import com.zenmerex.moxie.gallery.loader.GalleryLoaderManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PreviewPresenter(
    private val loaderType: Int,
    val view: PhotoView,
    lifecycle: Lifecycle
) : BasePresenter(lifecycle), PreviewContract.Presenter {

    var disposable: Disposable? = null

    fun loadGallery(folderName: String?) {
        // Cancels the previous subscription held in disposable, if there is one, before a new load
        // starts.
        disposable?.dispose()
        GalleryLoaderManager.getDirectoriesObservable(loaderType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PreviewPhotoObserver(this, folderName))
    }

}
