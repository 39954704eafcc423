/*
 * Click hook for following-list rows: tapping a UserCommonItemModel row starts UserCenterActivity
 * with that row's userProfileInfo.userId.
 */
package app.core.ui.listeners

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.usercenter.adapter.UserCommonItemModel
import com.zenmerex.moxie.usercenter.view.FollowListFragment
import com.zenmerex.moxie.usercenter.view.UserCenterActivity

class FollowListClickHook(
    private val fragment: FollowListFragment,
    clazz: Class<UserCommonItemModel.ViewHolder>
) : OnClickEventHook<UserCommonItemModel.ViewHolder>(clazz) {

    override fun onClick(view: View, viewHolder: UserCommonItemModel.ViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is UserCommonItemModel) {
            // Other model types are ignored, and activity!! throws if the fragment has been
            // detached before the click is handled.
            UserCenterActivity.start(fragment.activity!!, rawModel.userProfileInfo.userId)
        }
    }

    /**
     * The hook listens on the row's itemView, so a tap anywhere on the row triggers onClick.
     */
    override fun onBindMany(viewHolder: UserCommonItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

}
