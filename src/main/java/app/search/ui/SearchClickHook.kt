/*
 * Click hook for the search result list: it tells the adapter which views of each row take clicks,
 * then routes each click by the row's model to following, a user profile or the full user list.
 */
package app.search.ui

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.search.adapter.SearchMoreItemModel
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.search.view.SearchActivity
import com.zenmerex.moxie.search.view.SearchUserListActivity
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.view.UserCenterActivity
import app.login.LoginGuard

class SearchClickHook(private val activity: SearchActivity, viewHolderClass: Class<CementViewHolder>) :
        OnClickEventHook<CementViewHolder>(viewHolderClass) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        // User rows expose both the whole row and the follow view, so onClick must tell them apart
        // by view identity. Other rows expose only the row itself.
        return if (viewHolder is SearchUserItemModel.ViewHolder) {
            listOf(viewHolder.itemView, viewHolder.followView)
        } else {
            listOf(viewHolder.itemView)
        }
    }

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>) {
        if (model is SearchUserItemModel) {
            if (view == (viewHolder as SearchUserItemModel.ViewHolder).followView) {
                // Following goes through LoginGuard.checkLogin with a FollowToggleListener built
                // for this row's model.
                LoginGuard.checkLogin(activity, FollowToggleListener(model, activity))
            } else {
                UserCenterActivity.start(activity, model.profile.userId)
            }
        } else if (model is SearchMoreItemModel) {
            // A "more" row opens SearchUserListActivity with an ArrayList copy of the activity's
            // resultUsers. Clicks on rows of any other model type do nothing.
            val userList = ArrayList<UserProfileInfo>()
            userList.addAll(activity.resultUsers?.toMutableList()!!)
            SearchUserListActivity.start(activity, userList)
        }
    }
}
