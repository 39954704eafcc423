/*
 * Limits the title field to 60 characters and passes each string given to onTextLimited on to the
 * activity's titleSubject.
 */
package app.publish.ui

import android.widget.EditText
import app.login.LengthLimitWatcher
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupTitleWatcher(val activity: PublishMakeupActivity, text: EditText) :
    LengthLimitWatcher(text, 60) {

    override fun onTextLimited(s: String) = activity.titleSubject.onNext(s)
}
