/*
 * Runs an optional callback on each single click; a null callback makes the click do nothing.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener

class CallbackClickListener(
    private val callback: (() -> Unit)?
) : MClickListener() {

    override fun onSingleClick(view: View) {
        callback?.invoke()
    }

}
