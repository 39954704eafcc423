/*
 * Opens the fitting room screen in 2D role mode when the clothes fragment's view is clicked.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.ClothesFragment
import com.zenmerex.moxie.fusion.view.FittingRoomActivity

class ClothesFittingRoomLaunchListener(
    private val fragment: ClothesFragment
) : MClickListener(200) {
    override fun onSingleClick(v: View) {
        // The intent is built from the fragment's context; requireContext throws if the fragment
        // is not attached.
        fragment.startActivity(
            FittingRoomActivity.createIntent(
                fragment.requireContext(),
                FittingRoomLaunchParams(RoleType.RT2D)
            )
        )
    }
}
