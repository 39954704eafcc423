/*
 * Describes an editor module entry by its action, icon and name, with an icon size that defaults
 * to 24 dp converted to pixels.
 */
package app.editor.panel

import android.util.TypedValue
import app.fusion.task.EditorAction
import com.tellavo.framework.util.PageFitter

class ModuleItem(val actionType: EditorAction, val iconRes: Int, val name: String, private val size: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, PageFitter.getDisplayMetrics()).toInt()) {
    fun getSize(): Int {
        return size
    }
}
