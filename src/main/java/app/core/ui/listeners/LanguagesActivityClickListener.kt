/*
 * Delegates each single click to LanguagesActivity.saveLanguage with the held activity; what gets
 * saved is decided by that static method.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.LanguagesActivity

class LanguagesActivityClickListener(
    private val activity: LanguagesActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        LanguagesActivity.saveLanguage(activity)
    }

}
