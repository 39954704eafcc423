/*
 * Handles activity results for PhotoEditFragmentV2 by reading a target from the returned intent
 * and, when one is found, showing the editor and applying that target. The kind field picks the
 * branch: 0 reads a LocalMakeupActivity result, while 1 reads an ImageSearchActivity result and
 * reports its keyword and image id first. A result with no data or no target changes nothing.
 */
package com.zenmerex.moxie.fusion.view

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.base.main.search.ClipHost
import app.helper.edit.target.AppIoConfigs2
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity
import com.zenmerex.moxie.search.view.ImageSearchActivity

/**
 * Result callback shared by two launchers of [PhotoEditFragmentV2]:
 * kind 0 handles a local makeup pick, kind 1 an image search pick.
 */
class PhotoEditResultCallback<O>(val kind: Int, val owner: Any) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        if (kind == 0) {
            val activityResult = result as ActivityResult
            // If the data is null, the call ends without any change.
            val data = activityResult.data
            if (data != null) {
                val targetFrom = LocalMakeupActivity.targetFrom(data)
                if (targetFrom != null) {
                    // The editor is made visible before the target is applied; owner must be a
                    // PhotoEditFragmentV2, or the cast throws.
                    PhotoEditFragmentV2.setEditorVisible(owner as PhotoEditFragmentV2, true)
                    AppIoConfigs2.applyTarget(owner as PhotoEditFragmentV2, targetFrom)
                }
            }
        } else if (kind == 1) {
            val activityResult = result as ActivityResult
            val data2 = activityResult.data
            if (data2 != null) {
                val targetFrom2 = ImageSearchActivity.targetFrom(data2)
                if (targetFrom2 != null) {
                    val itemInfo = targetFrom2.itemInfo
                    // The search is reported only when item info is present; the target is applied
                    // either way.
                    if (itemInfo != null) {
                        ClipHost.reporter.reportSearch(itemInfo.keyword, itemInfo.searchImgId)
                    }
                    PhotoEditFragmentV2.setEditorVisible(owner as PhotoEditFragmentV2, true)
                    AppIoConfigs2.applyTarget(owner as PhotoEditFragmentV2, targetFrom2)
                }
            }
        } else {
            // Any kind other than 0 or 1 throws, so the creator must pass one of those.
            throw NullPointerException()
        }
    }
}
