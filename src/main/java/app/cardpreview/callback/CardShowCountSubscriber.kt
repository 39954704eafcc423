/*
 * Adds a newly published show to the current card detail, updates its show count and refreshes the
 * header row.
 */
package app.cardpreview.callback

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class CardShowCountSubscriber(private val fragment: CardPreviewFragment) : BaseSubscriber<Any>(fragment) {

    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<Comment>?
        if (result != null) {
            // When shows is null, nothing happens: the count stays the same and no toast appears.
            // Otherwise the list grows by one and showCount goes up by one, for example from 4 to
            // 5.
            fragment.cardDetail!!.shows?.let {
                it.add(result.data)
                fragment.cardDetail!!.showCount += 1
                fragment.getAdapter().notifyDataChanged(fragment.cardPreImgHeaderItemModel)
                fragment.showToast(fragment.getString(R.string.publish_success))
            }
        }
    }

}
