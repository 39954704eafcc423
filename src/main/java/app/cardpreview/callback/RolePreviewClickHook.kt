/*
 * Handles taps in RolePreviewActivity's role detail list and moves the current selection for the
 * tapped item's type. The gender, face, hair and body branches follow the same order. Each clears
 * sel on the activity's current item and updates that item's row in roleItemDetailRv. It then
 * makes the tapped item current, sets sel on it, and updates the tapped row. Last, it reloads the
 * matching thumbnail in roleItemRv, which it reads at a fixed adapter position per type. Every tap
 * on a RolePreviewRoleItemDetailModel ends in activity.applyMatchingVideoConfig(), and taps on
 * other models are ignored.
 */
package app.cardpreview.callback

import android.view.View
import app.glide.ImageLoader
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.fusion.bean.Gender
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewBodyItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewFaceItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemDetailModel
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemModel
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.moxie.home.cardpreview.bean.RoleItemType
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.zenmerex.pep.R
import app.device.AppStorage

class RolePreviewClickHook(
    val activity: RolePreviewActivity,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {

    /**
     * Binding to itemView makes a tap anywhere on the row reach onClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder) = listOf(viewHolder.itemView)

    override fun onClick(
        view: View,
        viewHolder: CementViewHolder,
        position: Int,
        rawModel: CementModel<*>
    ) {
        when (rawModel) {
            is RolePreviewRoleItemDetailModel -> {
                val item = rawModel.roleItem
                // The branch is chosen by the tapped item's type. Types outside these four reach
                // the empty else branch and only trigger the final video config call.
                when (item.type) {
                    RoleItemType.GENDER -> {
                        // 配置取消选择
                        activity.getCurGender().sel = false
                        // The previous gender's position is taken from activity.items as it
                        // stands, without the gender filtering that the other branches apply. The
                        // result is hard cast to the detail view holder.
                        val items = activity.items
                        val index = items.indexOf(activity.getCurGender())
                        val containerHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemDetailRv).findViewHolderForAdapterPosition(index) as RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder
                        RolePreviewRoleItemDetailModel.getIconRes(activity.getCurGender())
                        containerHolder.imageView.setImageDrawable(AppStorage.application.getDrawable(R.drawable.icon_role_preview_famale_sel))

                        // 修改选择
                        activity.setCurGender(item)
                        // The old selection was cleared before setCurGender, because after the
                        // swap the getter returns the tapped item and the old one can no longer be
                        // reached through it.
                        activity.getCurGender().sel = true
                        if (viewHolder is RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder){
                            RolePreviewRoleItemDetailModel.getIconRes(activity.getCurGender())
                            viewHolder.imageView.setImageDrawable(AppStorage.application.getDrawable(R.drawable.icon_role_preview_famale_sel))
                        }

                        // 修改角色预览图
                        val genderHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemRv).findViewHolderForAdapterPosition(3) as RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder
                        // The gender thumbnail is read at adapter position 3 of roleItemRv. Face,
                        // hair and body use positions 1, 0 and 2.
                        val genderImageView = genderHolder.imageView
                        RolePreviewRoleItemDetailModel.getIconRes(activity.getCurGender())
                        // roundRectRadius is set inside apply before into, so the rounding is in
                        // place when the load starts.
                        ImageLoader(R.drawable.icon_role_preview_famale_sel).apply {
                            roundRectRadius(14)
                            into(genderImageView)
                        }
                    }
                    RoleItemType.FACE -> {
                        // 配置取消选择
                        activity.getCurFace().sel = false
                        // The list below rebuilds the items roleItemDetailRv is expected to show
                        // for the current gender. The old face's adapter position is found in it,
                        // so it only matches if the adapter lists the same items in the same
                        // order.
                        val gender = activity.getCurGender().gender
                        val items = arrayListOf<RoleItem>()
                        // Example: with faces [A male, B female, C male], a male gender code and
                        // current face C, items becomes [A, C] and index is 1.
                        if (gender == Gender.MALE.code) {
                            activity.getRoleConfig().faces.filter {
                                it.gender == Gender.MALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else if (gender == Gender.FEMALE.code) {
                            activity.getRoleConfig().faces.filter {
                                it.gender == Gender.FEMALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else {
                            // Any gender code other than MALE or FEMALE keeps every face,
                            // unfiltered.
                            items.addAll(activity.getRoleConfig().faces)
                        }
                        // indexOf returns -1 when the current face is not in the rebuilt list.
                        // findViewHolderForAdapterPosition returns null for that, or for a row
                        // with no laid-out holder. In those cases the as? cast and the null check
                        // skip hiding the old marker.
                        val index = items.indexOf(activity.getCurFace())
                        val containerHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemDetailRv).findViewHolderForAdapterPosition(index) as? RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder
                        if (containerHolder != null) {
                            // frameView marks the selected detail row: it is hidden on the row
                            // losing the selection and shown on the tapped row.
                            val oldFrameView = containerHolder.frameView
                            oldFrameView.setVisibility(View.GONE)
                            VdsAgent.onSetViewVisibility(oldFrameView, View.GONE)
                        }

                        // 修改选择
                        activity.setCurFace(item)
                        activity.getCurFace().sel = true
                        // The tapped row gets its marker only when its holder is the detail view
                        // holder type.
                        if (viewHolder is RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder){
                            val newFrameView = viewHolder.frameView
                            newFrameView.setVisibility(View.VISIBLE)
                            VdsAgent.onSetViewVisibility(newFrameView, View.VISIBLE)
                        }

                        // 修改角色预览图
                        val faceHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemRv).findViewHolderForAdapterPosition(1) as RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder
                        val faceImageView = faceHolder.imageView
                        // The face thumbnail's image comes from
                        // RolePreviewFaceItemModel.getIconRes for the new current face.
                        ImageLoader(RolePreviewFaceItemModel.getIconRes(activity.getCurFace())).apply {
                            roundRectRadius(14)
                            into(faceImageView)
                        }
                    }
                    RoleItemType.HAIR -> {
                        // 配置取消选择
                        activity.getCurHair().sel = false
                        // Hair follows the same steps as face over getRoleConfig().hairs, with the
                        // same gender filtering and the same -1 or null handling of the old row.
                        val gender = activity.getCurGender().gender
                        val items = arrayListOf<RoleItem>()
                        if (gender == Gender.MALE.code) {
                            activity.getRoleConfig().hairs.filter {
                                it.gender == Gender.MALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else if (gender == Gender.FEMALE.code) {
                            activity.getRoleConfig().hairs.filter {
                                it.gender == Gender.FEMALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else {
                            items.addAll(activity.getRoleConfig().hairs)
                        }
                        val index = items.indexOf(activity.getCurHair())
                        val containerHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemDetailRv).findViewHolderForAdapterPosition(index) as? RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder
                        if (containerHolder != null) {
                            val oldFrameView = containerHolder.frameView
                            oldFrameView.setVisibility(View.GONE)
                            VdsAgent.onSetViewVisibility(oldFrameView, View.GONE)
                        }

                        // 修改选择
                        activity.setCurHair(item)
                        activity.getCurHair().sel = true
                        if (viewHolder is RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder){
                            val newFrameView = viewHolder.frameView
                            newFrameView.setVisibility(View.VISIBLE)
                            VdsAgent.onSetViewVisibility(newFrameView, View.VISIBLE)
                        }

                        // 修改角色预览图
                        val hairHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemRv).findViewHolderForAdapterPosition(0) as RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder
                        val hairImageView = hairHolder.imageView
                        // Unlike face and body, the hair thumbnail loads the item's cover rather
                        // than a getIconRes lookup.
                        ImageLoader(activity.getCurHair().cover).apply {
                            roundRectRadius(14)
                            into(hairImageView)
                        }
                    }
                    RoleItemType.BODY -> {
                        // 配置取消选择
                        activity.getCurBody().sel = false
                        // Body repeats the face steps over getRoleConfig().bodies. Its thumbnail
                        // sits at position 2 of roleItemRv.
                        val gender = activity.getCurGender().gender
                        val items = arrayListOf<RoleItem>()
                        if (gender == Gender.MALE.code) {
                            activity.getRoleConfig().bodies.filter {
                                it.gender == Gender.MALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else if (gender == Gender.FEMALE.code) {
                            activity.getRoleConfig().bodies.filter {
                                it.gender == Gender.FEMALE.code
                            }.forEach {
                                items.add(it)
                            }
                        } else {
                            items.addAll(activity.getRoleConfig().bodies)
                        }
                        val index = items.indexOf(activity.getCurBody())
                        val containerHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemDetailRv).findViewHolderForAdapterPosition(index) as? RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder
                        if (containerHolder != null) {
                            val oldFrameView = containerHolder.frameView
                            oldFrameView.setVisibility(View.GONE)
                            VdsAgent.onSetViewVisibility(oldFrameView, View.GONE)
                        }

                        // 修改选择
                        activity.setCurBody(item)
                        activity.getCurBody().sel = true
                        if (viewHolder is RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder){
                            val newFrameView = viewHolder.frameView
                            newFrameView.setVisibility(View.VISIBLE)
                            VdsAgent.onSetViewVisibility(newFrameView, View.VISIBLE)
                        }

                        // 修改角色预览图
                        val bodyHolder = activity.findViewById<LoadMoreRecyclerView>(id.roleItemRv).findViewHolderForAdapterPosition(2) as RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder
                        val bodyImageView = bodyHolder.imageView
                        // The body thumbnail's image comes from
                        // RolePreviewBodyItemModel.getIconRes for the new current body.
                        ImageLoader(RolePreviewBodyItemModel.getIconRes(activity.getCurBody())).apply {
                            roundRectRadius(14)
                            into(bodyImageView)
                        }
                    }
                    else -> {
                    }
                }

                // This runs after the when block for every tapped detail model, including types
                // that changed nothing. By then the activity's current items already hold the new
                // selection.
                activity.applyMatchingVideoConfig()
            }
        }
    }

}
