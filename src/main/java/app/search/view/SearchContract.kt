/*
 * List view contract that also shows guessed search suggestions from SearchGuessInfo items.
 */
package app.search.view

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.search.bean.SearchGuessInfo

interface SearchContract : BaseListContract.View {
    fun showGuessWords(data: List<SearchGuessInfo>)
}
