/*
 * Measures the clothes progress bar once, after layout has given it a real width.
 */
package app.fusion.ui

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesFragment

internal class ClothesProgressLayoutListener(private val f: ClothesFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes this run only on the first layout pass.
        f.view!!.findViewById<LinearLayout>(R.id.clothesImgProgess).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The width is zero before layout, so it is read here instead.
        f.progressWidth = f.view!!.findViewById<LinearLayout>(R.id.clothesImgProgess).width
    }
}
