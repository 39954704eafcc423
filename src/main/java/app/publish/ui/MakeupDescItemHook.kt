/*
 * Handles clicks on description image items in the makeup publish list. The close icon removes the
 * image, and the rest of the item opens the image editor at that position. Both views are
 * registered with one hook, so onClick tells them apart by comparing the clicked view.
 */
package app.publish.ui

import android.view.View
import app.publish.adapter.DescItemModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.gallery.view.ImageEditorActivity
import com.zenmerex.moxie.publish.model.PublishMakeupDescItemHolder
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupDescItemHook(
    val activity: PublishMakeupActivity,
    cementViewHolder: Class<PublishMakeupDescItemHolder>
) : OnMClickEventHook<PublishMakeupDescItemHolder>(cementViewHolder, 1000) {

    override fun onBindMany(viewHolder: PublishMakeupDescItemHolder): List<View?>? {
        return mutableListOf(viewHolder.ivClose, viewHolder.itemView)
    }

    /**
     * Models other than DescItemModel are ignored.
     */
    override fun onClick(view: View, viewHolder: PublishMakeupDescItemHolder, adapterPosition: Int, rawModel: CementModel<*>) {
        when (rawModel) {
            is DescItemModel -> when (view) {
                viewHolder.ivClose -> {
                    activity.run {
                        // A photo matches when its crop path, or its path if it has no crop,
                        // equals imageUrl. All matches leave photos, the model leaves the adapter,
                        // and then loadLocalTarget is called.
                        val url = rawModel.imageUrl
                        photos.removeAll { (it.cropPath ?: it.path) == url }
                        adapter.removeModel(rawModel)

                        loadLocalTarget()
                    }
                }
                // The editor gets a fresh list from createEditorItems, plus the adapter position
                // of the clicked item.
                viewHolder.itemView -> ImageEditorActivity.start(
                    activity,
                    activity.createEditorItems(),
                    adapterPosition,
                    155
                )
            }
        }
    }
}
