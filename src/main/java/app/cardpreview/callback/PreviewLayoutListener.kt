/*
 * One-shot pre-draw listener that widens or narrows the role preview image to the aspect ratio of
 * the chosen video frame and centres it.
 */
package app.cardpreview.callback

import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenmerex.moxie.home.cardpreview.bean.RoleResultVideoConfig
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.zenmerex.moxie.R.id

class PreviewLayoutListener constructor(private val activity: RolePreviewActivity,
                                        private val frameBitmaps: List<Bitmap>,
                                        private val videoConfig: RoleResultVideoConfig) : ViewTreeObserver.OnPreDrawListener {
  override fun onPreDraw(): Boolean {
    // Removing itself first makes this run on one pre-draw pass only.
    activity.findViewById<ImageView>(id.previewImg).viewTreeObserver.removeOnPreDrawListener(this)
    val height = activity.findViewById<ImageView>(id.previewImg).height
    // Multiplying before dividing keeps integer precision. For example, height 800 with a 720x1280
    // frame gives 800*720/1280 = 450. videoConfig.frame must be a valid index into frameBitmaps.
    val calculateWidth = height * frameBitmaps[videoConfig.frame].width / frameBitmaps[videoConfig.frame].height
    val params = activity.findViewById<ImageView>(id.previewImg).layoutParams as FrameLayout.LayoutParams
    params.width = calculateWidth
    activity.findViewById<ImageView>(id.previewImg).layoutParams = params.apply {
      gravity = Gravity.CENTER
    }
    return true // 这会使绘制继续进行，这意味着onDraw()
  }
}
