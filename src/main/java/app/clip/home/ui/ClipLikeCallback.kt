/*
 * A LoginCallback that stores the tapped row on ClipListFragment and then has the fragment's
 * second presenter either collect the card or cancel the collect.
 */
package app.clip.home.ui

import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.view.ClipListFragment
import app.login.LoginCallback

class ClipLikeCallback(
    private val fragment: ClipListFragment,
    private val model: CementModel<*>,
    private val card: Card
) : LoginCallback {
    override fun onLoginRequired() {
        // The cast throws if the model is not a HomeClipItemModel.
        fragment.setCurrentModel(model as HomeClipItemModel)
        // Toggles the like state of the clip
        if (!card.isLike && !card.isDelete()) {
            // Reached only when the card is neither liked nor deleted, so a deleted card always
            // goes to cancelCollect.
            fragment.getPresenter2().collectClip(card.clipId, card.type)
        } else {
            fragment.getPresenter2().cancelCollect(card.clipId, card.type)
        }
    }
}
