/*
 * Removes this key from the manager's makeupLocalOb when an error arrives, ignoring the throwable,
 * so failure clears the entry just as MakeupLocalCleanupAction does.
 */
package com.zenmerex.moxie.fusion.manager

import android.net.Uri
import com.mm.mediasdk.ImageInfo
import io.reactivex.functions.Consumer

internal class MakeupLocalCleanupErrorConsumer(
  private val key: String,
  private val manager: FusionTaskManager,
  uri: Uri,
  type: String,
  percentage: FloatArray?,
  imageInfo: ImageInfo
) : Consumer<Throwable> {

  override fun accept(t: Throwable) {
    manager.makeupLocalOb.remove(key)
  }
}
