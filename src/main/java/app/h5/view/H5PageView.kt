/*
 * View contract for an H5 page: display a given URL or an error state.
 */
package app.h5.view

import com.tellavo.framework.mvp.IView

interface H5PageView : IView {

    fun showUrl(url: String)

    fun showError()
}
