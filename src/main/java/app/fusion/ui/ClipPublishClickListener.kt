/*
 * Click listener that triggers publish on the clip publish fragment, built with MClickListener's
 * default constructor.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.ClipShowPublishFragment

class ClipPublishClickListener(private val publishFragment: ClipShowPublishFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        publishFragment.publish()
    }
}
