/*
 * Confirms the image editor by copying the adapter's current photos into an intent extra,
 * returning them as an OK result and closing the editor.
 */
package app.gallery.ui

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.ImageEditorActivity

internal class EditorConfirmClickListener(
    private val activity: ImageEditorActivity,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        val intent = Intent()
        // A new ArrayList of Parcelable is built because putParcelableArrayListExtra takes that
        // type.
        val allPhoto = ArrayList<Parcelable>()
        allPhoto.addAll(activity.adapter.photos)
        intent.putParcelableArrayListExtra(
            "edit_result",
            allPhoto
        )
        // The result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
