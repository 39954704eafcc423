/*
 * Finishes the fragment's host activity on click, closing the search screen.
 */
package app.search.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.search.view.ImageWebSearchFragment

class CloseClickListener(val fragment: ImageWebSearchFragment) : MClickListener() {
    override fun onSingleClick(v: View) {
        // A detached fragment has no activity, so nothing happens.
        fragment.activity?.finish()
    }
}
