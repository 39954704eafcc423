/*
 * Binds one share-target row, which shows an icon and a label. bindData compares the type string
 * of its ShareWayInfo with the desc of five ShareWay entries: WeChat, WeChat friend, QQ, QZone and
 * copy link. It then picks the matching drawable and string. The ViewHolder looks up both views
 * once, when it is created, and every bind reuses them.
 */
package com.zenmerex.moxie.share.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.device.AppStorage
import app.share.ShareWay
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.share.bean.ShareWayInfo
import com.zenmerex.pep.R

class ShareItemModel(
        val shareWayInfo: ShareWayInfo
) : BaseFilterCementModel<ShareItemModel.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        with(holder) {
            // Matching is on the string desc of each ShareWay, so a type must equal a desc exactly
            // to be found.
            val shareType = shareWayInfo.type
            // Branches are checked in order and the first match wins. A type matching none of them
            // sets neither the icon nor the name.
            when {
                shareType == ShareWay.SHARE_WAY_WEIXIN.desc -> {
                    icon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_share_vx))
                    name.text = AppStorage.application.getString(R.string.share_way_weixin_name)
                }
                shareType == ShareWay.SHARE_WAY_WEIXIN_FRIEND.desc -> {
                    icon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_share_vx_friend))
                    name.text = AppStorage.application.getString(R.string.share_way_weixin_friend_name)
                }
                shareType == ShareWay.SHARE_WAY_QQ.desc -> {
                    icon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_share_qq))
                    name.text = AppStorage.application.getString(R.string.share_way_qq_name)
                }
                shareType == ShareWay.SHARE_WAY_QZONE.desc -> {
                    // The QZone entry uses the ic_share_qq_friend drawable.
                    icon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_share_qq_friend))
                    name.text = AppStorage.application.getString(R.string.share_way_qzone_name)
                }
                shareType == ShareWay.SHARE_WAY_COPY_LINK.desc -> {
                    icon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_share_link))
                    name.text = AppStorage.application.getString(R.string.share_way_copy_link_name)
                }
            }
        }
    }

    /**
     * The row layout must contain ivShareIcon and tvShareWayName, which the ViewHolder looks up.
     */
    override fun getLayoutRes(): Int = R.layout.item_share_way

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> = CementAdapter.IViewHolderCreator { ViewHolder(it) }

    /**
     * This model reports no business id.
     */
    override fun getBusinessId(): String? {
        return null
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivShareIcon)
        val name: TextView = itemView.findViewById(R.id.tvShareWayName)
    }

}
