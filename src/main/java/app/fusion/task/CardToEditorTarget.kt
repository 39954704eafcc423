/*
 * Function object that turns a Card into a ClipTarget tagged with the editor page source, shared
 * through one static instance.
 */
package app.fusion.task

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.home.bean.Card

class CardToEditorTarget : (Card) -> ClipTarget {

    companion object {
        @JvmField
        val INSTANCE = CardToEditorTarget()
    }

    override fun invoke(it: Card): ClipTarget {
        return it.convertToTarget(Statistics.PageSource.EDITOR)
    }
}
