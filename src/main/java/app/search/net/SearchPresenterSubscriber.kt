/*
 * Forwards a category list response to the presenter's view.
 */
package app.search.net

import app.api.ApiResult
import app.search.view.SearchGuessView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.search.presenter.SearchPresenterImpl

/**
 * Passes the search categories to the view unchanged.
 */
class SearchPresenterSubscriber(private val presenter: SearchPresenterImpl, view: SearchGuessView) : BaseSubscriber<Any>(view, true) {

    override fun onSuccess(o: Any?) {
        // A null response fails at the !! below and never reaches the view.
        val t = o as ApiResult<List<Category>>?
        presenter.view.showCategories(t!!.data)
    }
}
