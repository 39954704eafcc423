/*
 * Click listener that treats a single click on its view as a Back press on the clip detail screen.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity

class ClipDetailBackListener(val activity: PersonalClipDetailActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
