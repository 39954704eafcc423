/*
 * Handles taps on role items in the preview screen by opening a popup of other options for that
 * item. The tapped model's type picks which list of the activity's role config to show. The list
 * goes into the detail adapter and the popup and its triangle are hidden. A
 * RoleDetailPreDrawListener is then attached to place them over the tapped item, and a delayed
 * post shows them again.
 */
package app.cardpreview.callback

import android.view.View
import android.widget.FrameLayout
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.Gender
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemDetailModel
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemModel
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.moxie.home.cardpreview.bean.RoleItemType
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.mm.mmutil.task.MomoMainThreadExecutor

class RoleItemClickHook(val activity: RolePreviewActivity, clazz: Class<CementViewHolder>) :
    OnMClickEventHook<CementViewHolder>(clazz, 1000) {
    /**
     * Binds the whole row view, so a tap anywhere on the item reaches onClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        // Clicks on any other model type are ignored.
        if (rawModel is RolePreviewRoleItemModel) {
            // The when covers every RoleItemType branch shown, so each click yields a list of
            // detail models built from the activity's current config. Hair, face and body options
            // are kept to the current gender, as RolePreviewClickHook counts their positions; a
            // gender that is neither male nor female keeps every option.
            val gender = activity.getCurGender().gender
            // Example: when the current gender is the male code, an item whose gender is the
            // female code is dropped.
            val ofGender = { item: RoleItem -> (gender != Gender.MALE.code && gender != Gender.FEMALE.code) || item.gender == gender }
            val roleItemDetailList = when (rawModel.roleItem.type) {
                // 点击头发
                RoleItemType.HAIR -> {
                    activity.roleConfig.hairs.filter(ofGender).map {
                        RolePreviewRoleItemDetailModel(it)
                    }
                }
                // 点击脸
                RoleItemType.FACE -> {
                    activity.roleConfig.faces.filter(ofGender).map {
                        RolePreviewRoleItemDetailModel(it)
                    }
                }
                // 点击体型
                RoleItemType.BODY -> {
                    activity.roleConfig.bodies.filter(ofGender).map {
                        RolePreviewRoleItemDetailModel(it)
                    }
                }
                // 点击性别
                RoleItemType.GENDER -> {
                    // Gender choices come from activity.items and are not filtered.
                    activity.items.map {
                        RolePreviewRoleItemDetailModel(it)
                    }
                }
            }
            // With zero or one option there is nothing to switch to, so no popup opens.
            if (roleItemDetailList.isEmpty() || roleItemDetailList.size == 1) {
                /**
                 * 当展示无法更换的性别的角色时，给出提示
                 */
                if (rawModel.roleItem.type == RoleItemType.GENDER) {
                    // The message says the other gender's roles are coming soon, and an unknown
                    // gender gives an error message.
                    activity.showToast(
                        when (activity.getCurGender().gender) {
                            Gender.FEMALE.code ->
                                "男性角色即将开放"
                            Gender.MALE.code -> "女性角色即将开放"
                            else -> "角色发生错误"
                        }
                    )
                }
                return
            } else {
                // Replaces the detail list instead of appending to the options from the previous
                // click.
                activity.getDetailAdapterOf().removeAllModels()
                activity.getDetailAdapterOf().addModels(roleItemDetailList)
                // INVISIBLE rather than GONE keeps the views in layout, so the pre-draw listener
                // can read their measured width and height.
                activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).visibility = View.INVISIBLE
                activity.findViewById<View>(R.id.roleItemDetailTriangle).visibility = View.INVISIBLE
                // The views reappear 200 ms later under this tag, and the listener repositions
                // them on the next pre-draw in the meantime.
                MomoMainThreadExecutor.postDelayed("showRoleItemDetailTag", {
                    showRoleDetail(activity)
                }, 200)
                // A new listener is added on every click that has options, and each one removes
                // itself after one run.
                activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).viewTreeObserver.addOnPreDrawListener(
                    RoleDetailPreDrawListener(activity, viewHolder)
                )
            }
        }
    }

    companion object {
        /**
         * Makes the popup and triangle visible and can be called without a hook instance.
         */
        fun showRoleDetail(activity: RolePreviewActivity) {
            activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.roleItemDetailTriangle).visibility = View.VISIBLE
        }
    }
}
