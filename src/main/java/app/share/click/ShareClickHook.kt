/*
 * Handles taps on share items in a ShareDialogFragment's list. It binds the whole item view. A
 * click collects the fragment's source, the item's share way type and, for the "clip" source only,
 * the clip id, then passes them with the source to the presenter's fetchShareAlter.
 */
package app.share.click

import android.view.View

import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.share.adapter.ShareItemModel
import com.zenmerex.moxie.share.view.ShareDialogFragment

class ShareClickHook(val fragment: ShareDialogFragment, viewHolderClass: Class<ShareItemModel.ViewHolder>): OnClickEventHook<ShareItemModel.ViewHolder>(viewHolderClass) {
    override fun onBindMany(viewHolder: ShareItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view: View, viewHolder: ShareItemModel.ViewHolder, position: Int, rawModel: CementModel<*>) {
        // Clicks whose model is not a ShareItemModel are ignored.
        val model = (rawModel as? ShareItemModel) ?: return
        val shareType = model.shareWayInfo.type
        val params = hashMapOf<String, String>()
        params["source"] = fragment.getSource()
        params["share_way_type"] = shareType
        if (fragment.getSource().equals("clip")) {
            params["clipid"] = fragment.getClipId()
        }
        fragment.getPresenter().fetchShareAlter(fragment.getSource(), params)
    }
}
