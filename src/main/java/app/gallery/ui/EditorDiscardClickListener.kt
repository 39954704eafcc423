/*
 * Discards the edit by deleting each temporary crop file listed on the editor activity. Only after
 * that loop does it leave through the activity's normal back handling.
 */
package app.gallery.ui

import android.view.View
import app.util.CommonUtils
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.ImageEditorActivity

internal class EditorDiscardClickListener(
    private val activity: ImageEditorActivity,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.tmpCropPaths.forEach {
            CommonUtils.deleteFile(it)
        }
        activity.onBackPressed()
    }
}
