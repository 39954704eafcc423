/*
 * Sizes and positions a preview inside anchorView after subtracting top and bottom insets, where
 * topOffset and bottomOffset count as already reserved.
 */
package app.fusion.task

import android.util.Size
import android.view.View

class PreviewScaleHelper {

    var topOffset = 0
    var bottomOffset = 0
    var anchorView: View? = null

    /**
     * Takes the smaller of the width ratio and the available-height ratio. Example: display
     * 1080x1920 with target 540 gives 0.5. View height 2000 with top 300/topOffset 100 and bottom
     * 200/bottomOffset 0 leaves 1600 of height, giving 0.83, so the result is 0.5.
     */
    fun computeScale(top: Int, bottom: Int, displaySize: Size, targetWidth: Int): Float {
        val view = anchorView ?: return 1.0f
        val initWidth = displaySize.width
        val initHeight = displaySize.height
        if (initWidth > 0 && initHeight > 0) {
            val scale = targetWidth.toFloat() / initWidth
            return scale.coerceAtMost(
                ((view.height-(top-topOffset)-(bottom-bottomOffset))).toFloat() / initHeight
            )
        }
        return 1f
    }

    fun computeCenterOffset(top: Int, bottom: Int): Float {
        val view = anchorView ?: return 0.0f
        val anchorHeight = view.height
        val elementHeight = anchorHeight + topOffset + bottomOffset - top - bottom
        val anchorCenterY = elementHeight / 2f + top
        val centerY = anchorHeight / 2f + topOffset
        return anchorCenterY - centerY
    }

    /**
     * Fits the image's aspect ratio inside the window. Example: window 1000x1000 with image
     * 2000x1000 gives heightByWidth 500, so the result is 1000x500.
     */
    fun fitSize(windowSize: Size, imgSize: Size) : Size {
        var width = windowSize.width.toFloat()
        var height = windowSize.height.toFloat()
        val initWidth = imgSize.width
        val initHeight = imgSize.height
        val heightByWidth = initHeight * width / initWidth
        if(heightByWidth > height){
            width = width * height / heightByWidth
        }else{
            height = heightByWidth
        }
        return Size(width.toInt(), height.toInt())
    }
}
