/*
 * Click listener whose onSingleClick ignores every click it receives.
 */
package app.cardpreview.item

import android.view.View
import com.tellavo.framework.ext.MClickListener

class EmptyClickListener : MClickListener() {
    override fun onSingleClick(view: View) {
    }
}
