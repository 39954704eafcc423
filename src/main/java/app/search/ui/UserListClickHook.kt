/*
 * Click hook for the full user list screen: it binds clicks to each row and to its follow view. A
 * follow tap goes through the login check, and any other tap opens that user's profile.
 */
package app.search.ui

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.search.view.SearchUserListActivity
import com.zenmerex.moxie.usercenter.view.UserCenterActivity
import app.login.LoginGuard

class UserListClickHook(private val activity: SearchUserListActivity, viewHolderClass: Class<CementViewHolder>) :
    OnClickEventHook<CementViewHolder>(viewHolderClass) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        // Returning followView beside itemView is what lets onClick compare the clicked view
        // against it.
        return if (viewHolder is SearchUserItemModel.ViewHolder) {
            listOf(viewHolder.itemView, viewHolder.followView)
        } else {
            listOf(viewHolder.itemView)
        }
    }

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>) {
        if (model is SearchUserItemModel) {
            if (view == (viewHolder as SearchUserItemModel.ViewHolder).followView) {
                // FollowClickAction is given the row's model and this activity so it can toggle
                // that user's follow state.
                LoginGuard.checkLogin(activity, FollowClickAction(model, activity))
            } else {
                UserCenterActivity.start(activity, model.profile.userId)
            }
        }
    }
}
