/*
 * Maps string ids to views in the powder room fragment's layout; unknown ids, or a fragment with
 * no view yet, yield null.
 */
package app.fusion.ui

import android.view.View
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class PowderRoomViewFinder(private val fragment: PowderRoomFragment) : ViewFinder() {
    override fun findView(id: String): View? = when (id) {
        "adjust_seek_bar" -> fragment.view?.findViewById(R.id.funcSeek)
        "adjust_seek_func_content" -> fragment.view?.findViewById(R.id.tvFuncSeekContent)
        else -> null
    }
}
