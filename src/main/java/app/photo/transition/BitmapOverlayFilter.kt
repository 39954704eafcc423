/*
 * Draws one bitmap as a translucent overlay near the top-right corner of the output. setBitmap
 * hands the bitmap in, and the first draw with a positive enterAlpha uploads it once into a
 * texture. After that only the texture and its recorded size are kept. The blend mode follows
 * whether the bitmap was premultiplied, and release frees the texture and program.
 */
package app.photo.transition

import android.graphics.Bitmap
import android.opengl.GLES20
import app.gl.Texture
import app.render.RenderCommand

open class BitmapOverlayFilter : AnimItem() {

    private var bitmap: Bitmap? = null

    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * Only a non-null bitmap updates this, so it survives the setBitmap(null) that follows the
     * upload.
     */
    private var premultiplied: Boolean = false

    private var texture: Texture? = null

    private val programLazy = lazy(DefaultProgramFactory)

    val program: RenderCommand by programLazy

    var offsetX2 = 20
    var offsetY2 = 20

    fun setBitmap(tmp: Bitmap?) {
        tmp?.apply {
            premultiplied = tmp.isPremultiplied
        }
        bitmap = tmp
    }

    override fun onDraw() {
        if (enterAlpha <= 0) {
            return
        }
        // Premultiplied pixels already carry alpha in their colour, so the source factor is ONE
        // rather than SRC_ALPHA.
        if (premultiplied) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        }
        // The size is copied before setBitmap(null) drops the bitmap, because the viewport needs
        // it on every later frame.
        if (texture == null) {
            bitmap?.run {
                bitmapWidth = width
                bitmapHeight = height
                texture = Texture.fromBitmap(this)
                program.setTexture(0, texture!!)
                setBitmap(null)
            }
        }
        // draw in the top-right corner, inset by offsetX2/offsetY2
        GLES20.glViewport(width - offsetX2 - bitmapWidth, offsetY2, bitmapWidth, bitmapHeight)
        program.setUniformFloat("alpha", enterAlpha)
        program.draw()
    }

    override fun release() {
        super.release()
        setBitmap(null)
        texture?.release()
        texture = null
        program.release()
    }
}
