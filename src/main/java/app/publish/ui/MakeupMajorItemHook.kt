/*
 * Registers the whole major item view of the makeup publish list as a click target whose handler
 * does nothing.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.publish.model.PublishMakeupMajorItemHolder
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupMajorItemHook(
    val activity: PublishMakeupActivity,
    cementViewHolder: Class<PublishMakeupMajorItemHolder>
) : OnMClickEventHook<PublishMakeupMajorItemHolder>(cementViewHolder, 1000) {

    override fun onBind(viewHolder: PublishMakeupMajorItemHolder): View? {
        return viewHolder.itemView
    }

    /**
     * A click on the item results in no action here, whatever model is bound.
     */
    override fun onClick(view: View, viewHolder: PublishMakeupMajorItemHolder, adapterPosition: Int, rawModel: CementModel<*>) {

    }
}
