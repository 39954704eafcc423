/*
 * Hides the notice prompt in ClipNewSoonActivity when tapped. Setting llNoticePrompt to GONE also
 * frees the layout space it took.
 */
package app.clip.home.ui

import android.view.View
import android.widget.LinearLayout
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonPromptCloseListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        val llNoticePrompt = activity.findViewById<LinearLayout>(R.id.llNoticePrompt)
        llNoticePrompt.visibility = View.GONE
    }
}
