/*
 * Handles the search configuration reply by taking the hot_words array from its JSON data, parsing
 * it into HotWord objects and handing the list to the presenter's view.
 */
package app.search.net

import app.api.ApiResult
import app.api.DialogConfig
import app.search.view.HotWordView
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmerex.moxie.search.bean.HotWord
import com.zenmerex.moxie.search.presenter.ClotherSearchPresenter

class HotWordSubscriber(
    private val presenter: ClotherSearchPresenter,
    view: HotWordView
) : BaseSubscriber<ApiResult<JsonObject>>(view, false) {

    override fun onSuccess(result: ApiResult<JsonObject>) {
        val array = result.data.getAsJsonArray("hot_words")
        // A missing hot_words array becomes an empty list, so the view is still called, with no
        // words.
        val hotWords: List<HotWord> = if (array == null) emptyList() else Gson().fromJson(array, HotWordListType().type)
        presenter.view.showHotWords(hotWords)
    }

    /**
     * Failures are ignored: no hot words are pushed to the view and no error is shown.
     */
    override fun onFailed(errorCode: Int, msg: String?, dialogConfig: DialogConfig?) {
    }
}
