/*
 * Handles taps on the collect area and the try-makeup button of HomeClipItemModel rows in
 * ClipListFragment. A collect tap goes through LoginGuard with a ClipLikeCallback, which performs
 * the collect toggle. A try-makeup tap opens the card preview directly, without a login check.
 */
package app.clip.home.ui

import android.view.View
import app.login.LoginGuard
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.view.ClipListFragment

class HomeClipItemClickHook(
    private val fragment: ClipListFragment,
    clazz: Class<HomeClipItemModel.ViewHolder>
) : OnMClickEventHook<HomeClipItemModel.ViewHolder>(clazz, 1000) {
    override fun onBindMany(viewHolder: HomeClipItemModel.ViewHolder): List<View> {
        return listOf<View>(viewHolder.tryMakeupButton, viewHolder.collectLayout)
    }

    override fun onClick(view: View, viewHolder: HomeClipItemModel.ViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is HomeClipItemModel) {
            val card = rawModel.card
            when (view) {
                viewHolder.collectLayout -> {
                    // activity!! throws if the fragment is detached when the tap arrives.
                    LoginGuard.checkLogin(fragment.activity!!, ClipLikeCallback(fragment, rawModel, card))
                }
                viewHolder.tryMakeupButton -> {
                    fragment.onCardPreviewClick(card)
                }
            }
        }
    }
}
