/*
 * Click hook for the add item in the makeup publish list. It opens the description image picker.
 */
package app.publish.ui

import android.view.View
import app.publish.adapter.AddItemModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.gallery.view.PublishDescImgPickerActivity
import com.zenmerex.moxie.publish.model.PublishMakeupAddItemHolder
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupAddItemHook(
    val activity: PublishMakeupActivity,
    cemntViewHolder: Class<PublishMakeupAddItemHolder>
) : OnMClickEventHook<PublishMakeupAddItemHolder>(cemntViewHolder, 1000) {

    /**
     * The whole item view is the click target.
     */
    override fun onBind(viewHolder: PublishMakeupAddItemHolder): View? {
        return viewHolder.itemView
    }

    override fun onClick(view: View, viewHolder: PublishMakeupAddItemHolder, adapterPosition: Int, rawModel: CementModel<*>) {
        // Only an AddItemModel reacts. The picker is given 8 minus photos.size, so with 3 photos
        // it gets 5.
        when (rawModel) {
            is AddItemModel -> PublishDescImgPickerActivity.launch(activity, 154, 8 - activity.photos.size, false)
        }
    }
}
