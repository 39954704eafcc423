package app.search.net

import app.api.ApiResult
import app.search.contract.SearchGuessView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.search.bean.SearchGuessInfo
import com.zenmerex.moxie.search.presenter.SearchPresenterImpl

/**
 * Passes the guessed search terms to the view unchanged.
 */
class SearchPresenterSubscriber(private val presenter: SearchPresenterImpl, view: SearchGuessView) : BaseSubscriber<Any>(view, true) {

    override fun onSuccess(o: Any?) {
        // A null result throws here through the !! below, so a missing body surfaces as an
        // exception.
        val t = o as ApiResult<List<SearchGuessInfo>>?
        presenter.view.onGetGuessList(t!!.data)
    }
}
