/*
 * Draws one bitmap through a scale-fit matrix built from the bitmap size, the output size, and
 * this item's scale, rotation and offset. Its colour and alpha are multiplied by enterAlpha. The
 * program and texture are created lazily on the first draw, and the bitmap is dropped once
 * uploaded while its size is kept for the matrix. completeTime adds to the base time-range check
 * so the item can end early; release frees only the GL objects.
 */
package app.photo.transition

import android.graphics.Bitmap
import android.opengl.GLES20.GL_LINEAR
import app.geometry.Matrix3
import app.geometry.Matrix4
import app.gl.Texture
import app.render.RenderCommand
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.pipeline.RectVertices

open class MaskedBitmapFilter(private val textureUnit: Int = 0) : AnimItem() {

    private var inputTexture: Texture? = null
    var glProgram: RenderCommand? = null

    private var bitmap: Bitmap? = null

    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * Time after which the bitmap is no longer drawn (receivers then get a cleared texture); -1
     * keeps it for the whole play.
     */
    var completeTime = -1L

    private val matrix = Matrix3()
    private val projMatrix = Matrix4()

    val vertexShader: String = """
        attribute vec4 position;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;

        uniform mat3 matrix;
        uniform mat4 projMatrix;
        
        void main() {
            textureCoordinate = inputTextureCoordinate;
            vec3 pos = matrix * vec3(position.x, position.y, 1.0);
            gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);
        }"""

    val fragmentShader: String = """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                vec4 color = texture2D(inputImageTexture0, textureCoordinate);
               gl_FragColor = color * vec4(alpha);
            }"""

    /**
     * The width and height are captured here, because after the upload the bitmap is gone and
     * onDraw has only these fields to fit against.
     */
    fun setBitmap(tmp: Bitmap?) {
        tmp?.apply {
            bitmapWidth = width
            bitmapHeight = height
            val pre = tmp.isPremultiplied
        }
        bitmap = tmp
    }

    /**
     * Example: with completeTime 2000, a timeStamp of 2001 counts as outside even if the base
     * range still covers it, while at exactly 2000 only the base check decides.
     */
    override fun isOutsideTimeRange(): Boolean =
        super.isOutsideTimeRange() || (completeTime != -1L && timeStamp > completeTime)

    override fun onDraw() {
        if (glProgram == null) {
            glProgram = RenderCommand(vertexShader, fragmentShader, RectVertices(true))
        }
        // The upload runs once per texture lifetime. A bitmap set after the texture exists is held
        // but not drawn until release clears inputTexture.
        if (inputTexture == null) {
            bitmap?.run {
                inputTexture = Texture.fromBitmap(this, GL_LINEAR.toFloat(), GL_LINEAR.toFloat())
                setBitmap(null)
                glProgram?.setTexture(0, inputTexture!!)
            }
        }
        glProgram?.apply {
            // Before any bitmap has been set, both source sizes passed here are still 0.
            ScaleHelper.calculateScaleFitMat(
                matrix, projMatrix, textureUnit,
                bitmapWidth, bitmapHeight,
                width, height, scale, rotation, offsetX, offsetY
            )
            setUniformMat3("matrix", matrix)
            setUniformMat4("projMatrix", projMatrix)
            setUniformFloat("alpha", enterAlpha)

            draw()
        }
    }

    override fun release() {
        glProgram?.release()
        glProgram = null

        inputTexture?.release()
        inputTexture = null
    }
}
