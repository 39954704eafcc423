/*
 * Click listener that asks the data source of the powder room fragment's beauty face view model to
 * reload.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomReloadClickListener(private val powderRoomFragment: PowderRoomFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        powderRoomFragment.beautyFaceViewModel.getDataSource().reload()
    }
}
