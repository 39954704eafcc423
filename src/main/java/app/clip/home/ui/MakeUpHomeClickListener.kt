/*
 * Sends every single click it receives, whatever the view, to MakeUpHomeActivity.openImageSearch.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.MakeUpHomeActivity

class MakeUpHomeClickListener(val activity: MakeUpHomeActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.openImageSearch()
    }
}
