/*
 * Scroll callback that logs which side, face or back, moved and by what fraction, then marks the
 * shared editor state unsaved.
 */
package app.fusion.ui

import android.util.Log
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

internal class FittingRoom3DScrollListener(private val fragment: FittingRoom3DFragment) : (Boolean, Float) -> Unit {
    override fun invoke(isFace: Boolean, fraction: Float) {
        Log.v("MOXIE", "scroll ${if (isFace) "face" else "back"} $fraction")
        fragment.editorShareViewModel.setSaved(false)
    }
}
