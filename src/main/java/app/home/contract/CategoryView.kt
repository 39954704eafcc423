/*
 * View contract that receives either the loaded categories or an error message, which may be null.
 */
package app.home.contract

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.home.bean.Category

interface CategoryView : IView {
    fun onGetCategories(list: List<Category>)
    fun onCategoryError(message: String?)
}
