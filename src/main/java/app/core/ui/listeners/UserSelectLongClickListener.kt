/*
 * Long-press handler for the user page list that offers deletion for clip and card items.
 */
package app.core.ui.listeners

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.usercenter.view.UserSelectListFragment

/**
 * 用户主页面长按事件处理
 * @param fragment 用户主页的fragment
 */
class UserSelectLongClickListener(
    private val fragment: UserSelectListFragment
) : CementAdapter.OnItemLongClickListener {

    override fun onLongClick(view: View, holder: CementViewHolder, position: Int, model: CementModel<*>): Boolean {
        // Both handled model types pass their own card to showDeleteConfirm and return true, which
        // consumes the long press. Any other model returns false, so the press is left unconsumed.
        return when (model) {
            is HomeClipItemModel -> fragment
                .showDeleteConfirm(model, model.card).let { true }
            is CardItemModel -> fragment
                .showDeleteConfirm(model, model.card).let { true }
            else -> false
        }
    }
}
