/*
 * Click hook for person-show rows: tapping a PersonShowItemModel row opens CommentDetailActivity
 * for that row's comment and tags the launch with the source string "personShowList".
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.usercenter.adapter.PersonShowItemModel
import com.zenmerex.moxie.usercenter.view.PersonShowListFragment

class PersonShowClickHook(
    private val fragment: PersonShowListFragment,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {

    /**
     * Rows of other model types are ignored, and requireContext throws if the fragment has
     * detached by the time of the click.
     */
    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is PersonShowItemModel) {
            CommentDetailActivity.start(
                fragment.requireContext(),
                null, null,
                rawModel.comment,
                null,
                "personShowList"
            )
        }
    }

    /**
     * The whole itemView is bound, so the full row acts as one click target.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

}
