/*
 * Closes the clothes search screen by finishing its activity when the back control is clicked.
 */
package app.search.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.search.view.ClothesSearchActivity

class ClothesSearchBackClick(private val activity: ClothesSearchActivity) : MClickListener() {
    override fun onSingleClick(v: View) {
        activity.finish()
    }
}
