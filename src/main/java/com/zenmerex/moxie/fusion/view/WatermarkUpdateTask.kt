/*
 * Places the watermark overlay over the rendered image. On the IO dispatcher it measures the
 * render view's display size, fetches the watermark config through resultBitmap and computes the
 * watermark bitmap and offsets. Back on the caller's context, it hides the watermark view when
 * there is no result. Otherwise it shows the view, sizes it to the bitmap and pins it to the
 * parent's bottom-left using the computed margins.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun PhotoEditFragmentV2.WatermarkUpdateTask() {
    // View lookup and watermark computation run in the Dispatchers.IO context; view mutation happens after
    // returning.
    val watermarkInfo = withContext(Dispatchers.IO) {
        val renderView = requireView().findViewById<ImageRenderView>(R.id.renderView)
        val scale = renderView.renderContentSize
        val displayRect = renderView.computeDisplaySize(
            scale.width, scale.height, false
        )
        val watermarkCofing = resultBitmap()
        if (watermarkCofing != null) {
            WatermarkConfig.calculateWatermarkInfo(
                displayRect[0],
                displayRect[1],
                watermarkCofing
            )
        } else null
    }
    val watermarkView = requireView().findViewById<ImageView>(R.id.watermarkView)
    if (watermarkInfo == null) {
        // Visibility and size are written only when they differ from the current values.
        if (watermarkView.visibility != View.INVISIBLE) {
            watermarkView.visibility = View.INVISIBLE
        }
    } else {
        if (watermarkView.visibility != View.VISIBLE) {
            watermarkView.visibility = View.VISIBLE
        }
        val width = watermarkInfo.bitmap.width
        val height = watermarkInfo.bitmap.height
        val layoutParams = watermarkView.layoutParams as RelativeLayout.LayoutParams
        if (layoutParams.width != width) {
            layoutParams.width = width
        }
        if (layoutParams.height != height) {
            layoutParams.height = height
        }
        layoutParams.run {
            leftMargin = watermarkInfo.left
            bottomMargin = watermarkInfo.bottom
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // Assigning layoutParams back makes the view apply the new size, margins and rules.
        // Changing the object alone does not request a new layout.
        watermarkView.layoutParams = layoutParams
        watermarkView.setImageBitmap(watermarkInfo.bitmap)
    }
}
