/*
 * Sends the text that LengthLimitWatcher passes to onTextLimited, with a limit of 4000, into the
 * activity's contentSubject.
 */
package app.publish.ui

import android.widget.EditText
import app.login.LengthLimitWatcher
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupTextWatcher(
    private val activity: PublishMakeupActivity,
    etText: EditText
) : LengthLimitWatcher(etText, 4000) {
    override fun onTextLimited(limitText: String) {
        activity.contentSubject.onNext(limitText)
    }
}
