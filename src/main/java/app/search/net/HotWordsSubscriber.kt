/*
 * Reads the "hot_words" array from a JSON result, parses it into SearchGuessInfo items through
 * SearchGuessTypeToken and passes them to the presenter's view; failures are ignored.
 */
package app.search.net

import app.api.ApiResult
import app.api.DialogConfig
import app.search.view.SearchContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmerex.moxie.search.bean.SearchGuessInfo
import com.zenmerex.moxie.search.presenter.ImageSearchPresenterImpl

class HotWordsSubscriber(private val presenter: ImageSearchPresenterImpl, view: SearchContract) : BaseSubscriber<Any>(view, false) {

    override fun onSuccess(o: Any) {
        val t = o as ApiResult<JsonObject>
        val hotWords = t.data.getAsJsonArray("hot_words")
        // A missing array gives an empty list, so the view is still called with zero guesses.
        val data: MutableList<SearchGuessInfo> = if (hotWords == null) mutableListOf() else Gson().fromJson(hotWords, SearchGuessTypeToken().type)
        presenter.view.showGuessWords(data)
    }

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) = Unit
}
