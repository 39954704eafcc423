/*
 * Click listener that passes a click on the powder room screen to its makeup view model's click
 * handler.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class PowderRoomClickListener(private val fragment: PowderRoomFragment) : MClickListener(200) {

    override fun onSingleClick(view: View) {

        fragment.makeupViewModel.handleClick()
    }
}
