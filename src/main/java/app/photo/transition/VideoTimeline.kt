/*
 * Builds the scene's items once, when the filter sets up its transitions: the background video,
 * then the cut-out body, then a screen-blended foreground video when audioPath is set. The body
 * item works out its own viewport from offsetXY and bodyInset on every draw and then restores the
 * full frame. The foreground clip is wrapped, so its timestamp and alpha follow the wrapper.
 */
package app.photo.transition

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import com.core.glcore.util.ScaleHelper
import kotlin.math.min

/**
 * A scene played over a background video: the result photo's body (frameBitmap cut out by the body
 * mask bodyBitmap) stands in the part of the frame that offsetXY names (fractions of the frame:
 * left, top, right, bottom), fitted into it and standing on its bottom edge. bodyInset makes the
 * body that fraction smaller inside the area (same bottom line, same centre). audioPath is the
 * scene's foreground clip (e.g. xmas_fg_1.mp4), screen-blended over everything, so its black stays
 * clear; without it only the background and the body are drawn.
 */
class VideoTimeline(
    private val bodyInset: Float = 0f,
    private val offsetXY: RectF
) : AnimationFilter() {
    var frameBitmap: Bitmap? = null
    var bodyBitmap: Bitmap? = null
    var videoPath: String? = null
    var audioPath: String? = null

    /**
     * Needs videoPath and frameBitmap; a missing one throws here, at the first frame.
     */
    override fun setupTransitions() {
        super.setupTransitions()
        // applyLayout sizes each item to the filter's width and height; CENTER_CROP makes both
        // videos fill the frame.
        val background = VideoAnimItem(true, requireNotNull(videoPath)).applyLayout(width, height).apply {
            scaleMode = ScaleHelper.CENTER_CROP
        }
        val image = requireNotNull(frameBitmap)
        val body = BodyItem(image.width, image.height).applyLayout(width, height).apply {
            cutout.setBitmap(image)
            cutout.maskBitmap = bodyBitmap
        }
        addAnimItem(background)
        addAnimItem(body)
        audioPath?.let { path ->
            val foreground = VideoAnimItem(false, path).applyLayout(width, height).apply {
                scaleMode = ScaleHelper.CENTER_CROP
            }
            // Only the wrapper is added, so the clip gets its timestamp and is drawn only through
            // ScreenItem.
            addAnimItem(ScreenItem(foreground).applyLayout(width, height))
        }
    }

    /**
     * Draws the cut-out body into its own viewport: the offsetXY area, made smaller by bodyInset,
     * with the bitmap fitted in, centred and on the area's bottom edge. Viewport y counts from the
     * bottom of the frame, as the watermark's does.
     */
    private inner class BodyItem(private val bitmapWidth: Int, private val bitmapHeight: Int) : AnimItem() {
        val cutout = DualBitmapFilter(ScaleHelper.FIX_XY)

        override fun onDraw() {
            // For example, offsetXY (0.25, 0.3, 0.75, 0.9) on a 1080x1920 frame, with bodyInset
            // 0.1 and an 800x1200 bitmap, gives an area of 486 x 1036.8, a fit of 0.6075, and a
            // 486x729 body at x 297, y 192.
            val areaWidth = (offsetXY.right - offsetXY.left) * width * (1f - bodyInset)
            val areaHeight = (offsetXY.bottom - offsetXY.top) * height * (1f - bodyInset)
            // The smaller ratio keeps the whole bitmap inside the area and keeps its aspect ratio.
            val fit = min(areaWidth / bitmapWidth, areaHeight / bitmapHeight)
            val drawWidth = bitmapWidth * fit
            val drawHeight = bitmapHeight * fit
            val centreX = (offsetXY.left + offsetXY.right) / 2f * width
            val x = centreX - drawWidth / 2f
            val y = (1f - offsetXY.bottom) * height
            GLES20.glViewport(x.toInt(), y.toInt(), drawWidth.toInt(), drawHeight.toInt())
            cutout.width = drawWidth.toInt()
            cutout.height = drawHeight.toInt()
            cutout.enterAlpha = enterAlpha
            cutout.onDraw()
            // Restores the full frame for the items drawn after the body.
            GLES20.glViewport(0, 0, width, height)
        }

        override fun release() {
            super.release()
            cutout.release()
        }
    }

    /**
     * Draws a clip with a screen blend (result = clip + scene * (1 - clip)), for clips made on
     * black.
     */
    private class ScreenItem(private val clip: VideoAnimItem) : AnimItem() {
        override fun setTimeStamp(timeStamp: Long) {
            super.setTimeStamp(timeStamp)
            // The clip is not added to the filter, so the timestamp has to be forwarded here for
            // it to decode the right frame.
            clip.setTimeStamp(timeStamp)
        }

        override fun onDraw() {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR)
            // The clip multiplies its colour by alpha, so fading lowers how much it brightens the
            // scene.
            clip.enterAlpha = enterAlpha
            clip.onDraw()
        }

        override fun release() {
            super.release()
            clip.release()
        }
    }
}
