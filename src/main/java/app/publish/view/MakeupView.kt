/*
 * View contract for the makeup publish screen: loading state, a published card, or an error.
 */
package app.publish.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.home.bean.Card

interface MakeupView : IView {

    fun showLoading(loading : Boolean)

    fun showCard(card : Card)

    fun showError()

}
