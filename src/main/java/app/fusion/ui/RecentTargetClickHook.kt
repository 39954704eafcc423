/*
 * Forwards taps on recently used target rows to the fragment's callback with the clicked model's
 * target. Taps on other model types, or when there is no callback, are ignored.
 */
package app.fusion.ui

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.view.RecentlyUsedPersonalTargetFragment

class RecentTargetClickHook(val fragment: RecentlyUsedPersonalTargetFragment, viewHolderClass: Class<RecentlyUsedPersonalTargetFragment.RecentlyTargetViewHolder>) : OnClickEventHook<RecentlyUsedPersonalTargetFragment.RecentlyTargetViewHolder>(viewHolderClass) {
    /**
     * Binding to itemView means a tap anywhere on the row counts as a click.
     */
    override fun onBind(viewHolder: RecentlyUsedPersonalTargetFragment.RecentlyTargetViewHolder): View = viewHolder.itemView

    override fun onClick(view: View, viewHolder: RecentlyUsedPersonalTargetFragment.RecentlyTargetViewHolder, position: Int, model: CementModel<*>) {
        when (model) {
            is RecentlyUsedPersonalTargetFragment.RecentlyTargetModel -> RecentlyUsedPersonalTargetFragment.getCallback(fragment)?.onClipTargetSelected(model.target)
        }
    }
}
