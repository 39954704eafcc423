/*
 * Supplies the clothes panel fragment, reusing an existing instance before building a new one.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import com.zenmerex.moxie.fusion.view.ClothesPanelDialogFragment
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

internal class AllClothesFragmentProvider(private val f: FittingRoomFragment) : () -> Fragment {
    /**
     * The tag lookup in the child manager avoids a second panel; otherwise one is created for the
     * fragment's role type.
     */
    override fun invoke(): Fragment = f.childFragmentManager.findFragmentByTag("tag_all_clothes") ?: ClothesPanelDialogFragment.newInstance(f.getRoleType())
}
