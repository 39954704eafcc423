/*
 * Tracks open card preview activities in push order and keeps the preview fragment attached on at
 * most the three newest. pushActivity adds an entry as active and strips the fragment from the one
 * that is now fourth from the top. markActive flips an existing entry back to active, and
 * removeActivity drops it. Every change logs the whole stack.
 */
package app.cardpreview.callback

import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import java.util.Stack

object CardPreviewManager {
    val cardStack: Stack<PreInfo> = Stack()
    const val STATUS_ACITVE = 1
    const val STATUS_CLEAN = 2

    data class PreInfo(val activity: CardPreviewActivity, var status: Int)

    fun removeActivity(cardPreviewActivity: CardPreviewActivity) {
        /**
         * Activities that are not in the stack are ignored.
         */
        val cardPreInfo = cardStack.firstOrNull { it.activity == cardPreviewActivity } ?: return
        cardStack.remove(cardPreInfo)
        dumpStack()
    }

    fun pushActivity(cardPreviewActivity: CardPreviewActivity) {
        MDLog.i("CardPreviewManager", "stack push ${cardPreviewActivity.hashCode()}")
        cardStack.push(PreInfo(cardPreviewActivity, STATUS_ACITVE))

        // With four entries, index 4-1-3 = 0 is cleaned; with five, index 1, so each push touches
        // only the entry it just displaced.
        if (cardStack.size > 3) {
            MDLog.i("CardPreviewManager", "stack[${cardStack.size - 1 - 3}]:${cardStack[cardStack.size - 1 - 3].activity.hashCode()} removeContainer")
            cardStack[cardStack.size - 1 - 3].activity.removePreviewFragment()
            cardStack[cardStack.size - 1 - 3].status = STATUS_CLEAN
        }

        dumpStack()
    }

    fun markActive(cardPreviewActivity: CardPreviewActivity) {
        val cardPreInfo = cardStack.firstOrNull { it.activity == cardPreviewActivity } ?: return
        cardPreInfo.status = STATUS_ACITVE
        dumpStack()
    }

    fun dumpStack() {
        MDLog.i("CardPreviewManager", "-------stack-${cardStack.size}-----")
        cardStack.forEach {
            MDLog.i("CardPreviewManager", "| ${it.activity.hashCode()} ${if (it.status == STATUS_ACITVE) "active" else if (it.status == STATUS_CLEAN) "clean" else "unknown"} |")
        }
        MDLog.i("CardPreviewManager", "-------------------")
    }
}
