/*
 * Builds a scene from an output video, a looping muted preview video, a masked source still and a
 * ProjectedFilter fed by the preview track. The projected filter measures the body's bounds in a
 * mask image. It then solves an affine map that moves that box onto the canvas between fixed top
 * and bottom margins, keeping the box's aspect ratio and centering it horizontally. All of this is
 * computed once in setupTransitions, which needs the paths to be set first.
 */
package app.photo.transition

import android.graphics.BitmapFactory
import app.geometry.Matrix3
import app.geometry.Matrix4
import app.geometry.Vector2
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.utils.BodyRectDetector

class BodyRectFilter : AnimationFilter() {
    var sourcePath: String? = null
    var previewPath: String? = null
    var outputPath: String? = null
    var maskPath: String? = null
    private var previewTrack: VideoAnimItem? = null
    private var outputTrack: VideoAnimItem? = null
    private var sourceTexture : MaskedBitmapFilter? = null
    private var frameTexture : ProjectedFilter? = null

    /**
     * outputPath, previewPath and sourcePath must be set before this runs, or requireNotNull
     * throws IllegalArgumentException.
     */
    override fun setupTransitions() {
        super.setupTransitions()
        outputTrack = VideoAnimItem(false, requireNotNull(outputPath), false, false).apply {
            startTime = 0L
            width = this@BodyRectFilter.width
            height = this@BodyRectFilter.height
        }
        previewTrack = VideoAnimItem(true, requireNotNull(previewPath), isLooping = true, mute = true).apply {
            scaleMode = 0
            startTime = 0L
            width = this@BodyRectFilter.width
            height = this@BodyRectFilter.height
        }
        requireNotNull(sourcePath)
        sourceTexture = MaskedBitmapFilter(1).apply {
            width = this@BodyRectFilter.width
            height = this@BodyRectFilter.height
            setBitmap(BitmapFactory.decodeFile(sourcePath))
        }
        frameTexture = ProjectedFilter(2).apply {
            width = this@BodyRectFilter.width
            height = this@BodyRectFilter.height
            val resultMaskBitmap = BitmapFactory.decodeFile(maskPath)
            viewWidth = resultMaskBitmap.width
            viewHeight = resultMaskBitmap.height

            // These locals shadow the filter's own width and height, so the canvas size is read
            // below as this.width and this.height.
            val width = resultMaskBitmap.width
            val height = resultMaskBitmap.height

            // Canvas margins kept free above and below the body, in pixels
            val top1 = 205
            val bottom1 = 112
            val targetWidth = this@BodyRectFilter.width
            // For a 1080x1920 canvas, targetHeight is 1920 - 205 - 112 = 1603 pixels.
            val targetHeight = this@BodyRectFilter.height - top1 - bottom1

            val detector = BodyRectDetector()
            val left = detector.findLeftDistance(resultMaskBitmap)
            val right = detector.findRightDistance(resultMaskBitmap)
            val top = detector.findHeadDistance(resultMaskBitmap)
            val bottom = detector.findFootDistance(resultMaskBitmap)
            val imageWidth = width - left - right
            val imageHeight = height - top - bottom
            // This is integer math. With that canvas and a 500x1200 body box, 1603*500/1200 = 667,
            // so xMargin = (1080 - 667)/2 = 206, which centers the box once it is scaled to the
            // target height.
            val xMargin = (targetWidth - (targetHeight * imageWidth) / imageHeight) / 2

            ScaleHelper.calculateScaleFitMat(matrix, projection, displayMode,
                viewWidth, viewHeight, this.width, this.height, scale, rotation,
                offsetX, offsetY)

            // Pixel distances become normalized device coordinates, with x running from -1 at the
            // left to 1 at the right and y from 1 at the top to -1 at the bottom. The right edge
            // gets its -1 only when imgBottomRight is built.
            val imgLeftX = left.toFloat() / viewWidth * 2f - 1f
            val imgTopY = 1f - top * 2f / viewHeight
            val imgRightX = (1 - right.toFloat() / viewWidth) * 2f
            val imgBottomY = 1f - (1f - bottom.toFloat() / viewHeight) * 2f

            val imgTopLeft = Vector2(imgLeftX, imgTopY)
            val imgBottomLeft = Vector2(imgLeftX, imgBottomY)
            val imgBottomRight = Vector2(-1f + imgRightX, imgBottomY)

            // Continuing the example, canvasLeftX = -1 + 206/1080*2 ≈ -0.619 and canvasTopY = 1 -
            // 410/1920 ≈ 0.786.
            val canvasLeftX = -1f + xMargin.toFloat() / this.width * 2f
            val canvasTopY = 1f - top1 * 2f / this.height
            val canvasRightX = (1f - xMargin.toFloat() / this.width) * 2f - 1f
            val canvasBottomY = 1f - (1f - 112f / this.height) * 2f

            // Affine transform mapping three corners of the detected body rect onto the canvas area between the margins
            val renderMatrix = projection.toMatrix3().multiply(matrix)
            val mat3 = Matrix3()
            // The corners go through the same projection-times-matrix product the shader applies,
            // so the correction is solved in the space the vertices end up in.
            val p0 = renderMatrix.mapPoint(imgTopLeft)
            val p1 = renderMatrix.mapPoint(imgBottomLeft)
            val p2 = renderMatrix.mapPoint(imgBottomRight)
            val src = floatArrayOf(p0.x, p0.y, 1f, p1.x, p1.y, 1f, p2.x, p2.y, 1f)
            val dst = floatArrayOf(canvasLeftX, canvasTopY, 1f, canvasLeftX, canvasBottomY, 1f, canvasRightX, canvasBottomY, 1f)
            // If the three mapped corners are collinear, invert returns null and mat3 keeps the
            // values Matrix3() starts with.
            Matrix3(src, false).invert()?.let {
                val pm = Matrix3(dst, false).multiply(it).values
                System.arraycopy(pm, 0, mat3.values, 0, pm.size)
            }
            projectionMatrix = mat3
        }

        previewTrack!!.addTextureReceiver(frameTexture!!)

        addAnimItem(outputTrack!!)
        addAnimItem(previewTrack!!)
        addAnimItem(frameTexture!!)
        addAnimItem(sourceTexture!!)
    }

    /**
     * Unlike BaseFilter, this filter skips the per-frame fit calculation. It reuses the matrix and
     * projection computed once in setupTransitions, with the solved corner map multiplied in front
     * of the projection.
     */
    class ProjectedFilter(displayMode: Int) : BaseFilter(displayMode) {
        var projectionMatrix = Matrix3()
        override fun onDraw() {
            attributeList.forEachIndexed { index, texture ->
                program.setTextureId(index, texture)
            }
            program.setUniformMat3("matrix", matrix)
            program.setUniformMat4("projMatrix", Matrix4(projectionMatrix).multiply(projection))
            program.setUniformFloat("alpha", enterAlpha)
            program.draw()
        }
    }
}
