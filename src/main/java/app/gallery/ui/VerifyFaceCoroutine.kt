/*
 * Asks verifyViewModel whether the target's clipId needs face verification and returns that
 * answer.
 */
package app.gallery.ui

import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity

suspend fun FusionGalleryActivity.VerifyFaceCoroutine(defaultTarget: ClipTarget): Boolean {
    return verifyViewModel.needsVerify(defaultTarget.clipId)
}
