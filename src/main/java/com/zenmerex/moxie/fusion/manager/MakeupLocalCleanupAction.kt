/*
 * Removes this key from the manager's makeupLocalOb when run; the error consumer does the same on
 * failure.
 */
package com.zenmerex.moxie.fusion.manager

import android.net.Uri
import com.mm.mediasdk.ImageInfo
import io.reactivex.functions.Action

internal class MakeupLocalCleanupAction(
  private val key: String,
  private val manager: FusionTaskManager,
  uri: Uri,
  type: String,
  percentage: FloatArray?,
  imageInfo: ImageInfo
) : Action {

  override fun run() {
    manager.makeupLocalOb.remove(key)
  }
}
