/*
 * On click, sends the clip's id and the preview URL from the dialog's arguments to the dialog's
 * callback, if one exists.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.clip.bean.ClipHotness
import com.zenmerex.moxie.fusion.view.ClipHotnessDialogFragment

class ClipHotnessClickListener(
    private val fragment: ClipHotnessDialogFragment,
    private val clipHotness: ClipHotness
) : MClickListener() {
    override fun onSingleClick(view: View) {
        // Null when the dialog has no arguments or no value under this key, and passed on as null.
        val url = fragment.arguments?.getString("arg_clip_preview_url")

        ClipHotnessDialogFragment.getCallback(fragment)?.onClipSelected(clipHotness.clipId, url)
    }
}
