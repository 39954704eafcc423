/*
 * Click listener that treats a single click on its view as a Back press on the tag selection
 * screen.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.FlowTagSelectActivity

class FlowTagBackListener(val activity: FlowTagSelectActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
