/*
 * Finds the zoomChild frame in the fitting room fragment's view on each call.
 */
package app.fusion.ui

import android.widget.FrameLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

/**
 * 读取 zoomChild
 */
internal class ZoomChildLookup(
    private val fragment: FittingRoomFragment
) : Function0<FrameLayout?> {

    override fun invoke(): FrameLayout? {
        // Null while the fragment has no view or the id is absent.
        return fragment.view?.findViewById(R.id.zoomChild)
    }
}
