/*
 * Opens the 3D fitting room when the view is clicked. It builds launch params with the 3D role
 * type and starts the fitting room activity from the given clothes fragment.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.ClothesFragment
import com.zenmerex.moxie.fusion.view.FittingRoomActivity

/**
 * 点击进入 3D 试衣间。
 */
class ClothesFittingClickListener(
    private val fragment: ClothesFragment,
) : MClickListener(200L) {
    override fun onSingleClick(v: View) {
        // Only the role type is set; every other launch param keeps its default.
        val fittingParams = FittingRoomLaunchParams(roleType = RoleType.RT3D)
        // requireContext throws if the fragment is detached when the click arrives.
        fragment.startActivity(
            FittingRoomActivity.createIntent(
                fragment.requireContext(),
                fittingParams
            )
        )
    }
}
