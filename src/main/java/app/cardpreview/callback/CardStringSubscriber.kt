/*
 * Passes a non-null string result, together with the tag given at construction, to
 * createShowWithText.
 */
package app.cardpreview.callback

import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardStringSubscriber(private val fragment: CardPreviewFragment, private val tag: String) : BaseSubscriber<Any>(fragment) {
    override fun onSuccess(t: Any?) {
        (t as String?)?.let { fragment.createShowWithText(tag, it) }
    }
}
