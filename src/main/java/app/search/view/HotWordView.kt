/*
 * MVP view that receives the parsed hot-word list for display.
 */
package app.search.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.search.bean.HotWord

interface HotWordView : IView {

    fun showHotWords(words: List<HotWord>)
}
