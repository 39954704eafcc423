/*
 * Forwards a tap to ClipNewSoonActivity.onBackPressed, so the on-screen back control is handled
 * the same way as the back key.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonBackClickListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
