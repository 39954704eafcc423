/*
 * MVP view that receives the search categories for display.
 */
package app.search.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.home.bean.Category

interface SearchGuessView : IView {

    fun showCategories(categories: List<Category>)
}
