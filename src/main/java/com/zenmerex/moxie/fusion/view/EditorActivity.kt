/*
 * Base activity for editors that offers back presses to the editor first and fits the display
 * density before any layout is inflated.
 */
package com.zenmerex.moxie.fusion.view

import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.PageFitter

abstract class EditorActivity<CF : Editor> : BaseActivity() {

    abstract fun getEditor(): CF?

    override fun onBackPressed() {
        val editor = getEditor()
        // The default dispatcher handles back only when there is no editor or the editor returns
        // false.
        if (editor == null || !editor.onBackPressed()) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun setContentView(layoutResID: Int) {
        // This must run before super.setContentView so that code reading PageFitter.displayMetrics
        // during inflation sees the fitted metrics.
        PageFitter.displayMetrics = PageFitter.fitHeightDensity(this, 734)
        super.setContentView(layoutResID)
    }
}
