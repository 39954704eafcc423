/*
 * Presenter contract: loads photo directories for a path, exposes the lists through a subject, and
 * returns the current directory.
 */
package com.zenmerex.moxie.gallery.contract

import app.gallery.data.PhotoDirectory
import com.tellavo.framework.mvp.IPresenter
import io.reactivex.subjects.Subject

interface PhotoLoaderContract {

    interface Presenter : IPresenter {

        fun getDirectoriesObservable(): Subject<List<PhotoDirectory>>

        fun loadDirectories(path: String)

        fun getCurrentDirectory(): PhotoDirectory
    }
}
