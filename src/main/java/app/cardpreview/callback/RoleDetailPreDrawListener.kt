/*
 * Positions the role detail popup and its pointer triangle over the tapped role item, once, just
 * before the next frame is drawn. RoleItemClickHook registers it on the detail layout after
 * filling the detail list and hiding both views. On its first pre-draw it reads the laid-out
 * sizes, computes top and left margins inside the RelativeLayout, and writes them back as layout
 * params. The hook's delayed call then makes the views visible.
 */
package app.cardpreview.callback

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemModel
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.mm.mediasdk.utils.UIUtils

class RoleDetailPreDrawListener(
    val activity: RolePreviewActivity,
    val viewHolder: CementViewHolder
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregisters first so it runs only once; the layout params set below start another layout
        // pass that would otherwise call it again.
        activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).viewTreeObserver.removeOnPreDrawListener(this)
        /**
         * 给定明确margintop值：减去8dp
         */
        val marginY = (activity.findViewById<LoadMoreRecyclerView>(R.id.roleItemRv).y -
                activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).height -
                UIUtils.getPixels(8f)).toInt()
        val currentViewHolder =
            viewHolder as RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder
        val parentX = activity.findViewById<LoadMoreRecyclerView>(R.id.roleItemRv).x
        // Horizontal centre of the tapped item: its x in the list, plus the list's own x, plus
        // half the item width.
        val topCenterX =
            currentViewHolder.itemView.x + parentX + currentViewHolder.getItemView().width / 2
        /**
         * 给定明确marginleft值
         */
        val realMarginX =
            (topCenterX - activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).width / 2).toInt().let {
                if (it < UIUtils.getPixels(12f)) UIUtils.getPixels(12f) else it
            }.let {
                // Keeps the box at least 12dp from both screen edges, and the right check runs
                // last, so it wins when the box is too wide for both. Example with 12dp as 36px,
                // screen 1080, box 600 and centre 900: 900-300 gives 600, and 600+600 is at least
                // 1044, so the margin becomes 1080-36-600, which is 444.
                when {
                    it + activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).width >= UIUtils.getScreenWidth() -
                            UIUtils.getPixels(12f) ->
                        (UIUtils.getScreenWidth() - UIUtils.getPixels(12f) -
                                activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).width)
                    else -> it
                }
            }
        val paramsLayout = activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout)
            .layoutParams as RelativeLayout.LayoutParams
        paramsLayout.setMargins(realMarginX, marginY, 0, 0)
        activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).layoutParams = paramsLayout
        /**
         * 三角形
         */
        val realTriangleMarginX =
            (topCenterX - activity.findViewById<View>(R.id.roleItemDetailTriangle).width / 2).toInt()
        // The triangle is centred on the item without clamping and sits right under the box,
        // because its top margin is the box's top margin plus the box height.
        val realTriangleMarginY =
            activity.findViewById<FrameLayout>(R.id.roleItemDetailLayout).height + marginY
        val paramsTriangle = activity.findViewById<View>(R.id.roleItemDetailTriangle)
            .layoutParams as RelativeLayout.LayoutParams
        paramsTriangle.setMargins(realTriangleMarginX, realTriangleMarginY, 0, 0)
        activity.findViewById<View>(R.id.roleItemDetailTriangle).layoutParams = paramsTriangle
        // Returning true lets this frame draw.
        return true
    }
}
