/*
 * Click hook for the make-up video row: a click on its add-make-up view is tracked and opens the
 * beauty target picker from the fragment's activity.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.gallery.view.AddBeautyTargetActivity
import com.zenmerex.moxie.home.adapter.MakeUpVideoModel
import com.zenmerex.moxie.usercenter.view.UserSelectListFragment
import com.zenmerex.pep.R
import app.fusion.clip.Statistics

class MakeUpVideoClickHook(private val fragment: UserSelectListFragment, clazz: Class<MakeUpVideoModel.ViewHolder>) : OnMClickEventHook<MakeUpVideoModel.ViewHolder>(clazz, 1000) {

    /**
     * Only addMakeUpView is bound, so other views in the holder never reach onClick.
     */
    override fun onBindMany(holder: MakeUpVideoModel.ViewHolder): List<View?> {
        return listOf(holder.addMakeUpView)
    }

    override fun onClick(view: View, holder: MakeUpVideoModel.ViewHolder, position: Int, model: CementModel<*>) {
        // Any other model or view type falls through and does nothing.
        if (model is MakeUpVideoModel && view == holder.addMakeUpView) {
            Statistics.trackAddMakeupClick()
            AddBeautyTargetActivity.start(
                fragment.activity!!,
                2,
                null,
                fragment.getString(R.string.gallery_choose_makeup),
                true,
                "main",
                false
            )
        }
    }
}
