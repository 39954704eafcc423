/*
 * Handles a click on its view by calling the given home activity's onBackPressed.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.MakeUpHomeActivity

class BackClickListener(val activity: MakeUpHomeActivity) : MClickListener() {

    override fun onSingleClick(v: View) {
        activity.onBackPressed()
    }
}
