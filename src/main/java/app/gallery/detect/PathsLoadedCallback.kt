/*
 * Posts the loaded paths to the presenter's recommend live data, skipped when that is null, and
 * sets the view's loading state from the reload flag.
 */
package app.gallery.detect

import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenter

class PathsLoadedCallback(private val presenter: PhotoLoaderPresenter) : (List<String>, Boolean) -> Unit {

    override fun invoke(paths: List<String>, reload: Boolean) {
        presenter.getRecommendLiveData()?.postOrSet(paths)
        presenter.getView().setLoading(reload)
    }
}
