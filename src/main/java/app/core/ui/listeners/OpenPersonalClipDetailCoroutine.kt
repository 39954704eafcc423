/*
 * Opens the personal clip detail screen from the fragment for the given card, with the card
 * converted using the OTHER page source.
 */
package app.core.ui.listeners

import app.fusion.clip.PageSource
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity
import com.zenmerex.moxie.usercenter.view.UserSelectListFragment

class OpenPersonalClipDetailCoroutine(
    private val fragment: UserSelectListFragment,
    private val card: Card
) {

    suspend operator fun invoke() {
        PersonalClipDetailActivity.start(fragment, 153, card.convertToTarget(PageSource.OTHER))
    }
}
