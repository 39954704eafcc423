/*
 * Forwards a click on its view to MakeUpHomeActivity.onLocalGalleryClick, passing the activity it
 * holds.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.MakeUpHomeActivity

class HomeActivityClickListener(val activity: MakeUpHomeActivity) : MClickListener() {

    override fun onSingleClick(v: View) {
        MakeUpHomeActivity.onLocalGalleryClick(activity)
    }
}
