/*
 * Draws a bitmap multiplied by the red channel of a mask bitmap. The result is placed on the
 * output through a scale-fit matrix that also applies this item's scale, rotation and offset, and
 * its colour and alpha are scaled by enterAlpha. The program and both textures are created lazily
 * on the first draw, and each bitmap reference is dropped once uploaded.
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

/**
 * textureUnit is passed to ScaleHelper in the slot ZoomBlurFilter fills with displayMode; it is
 * not used to pick a GL texture unit.
 */
class DualBitmapFilter(private val textureUnit: Int = 0, isRatio: Boolean = true) : AnimItem() {

    private var inputTexture: Texture? = null
    private var maskTexture: Texture? = null
    var glProgram: RenderCommand? = null

    private var bitmap: Bitmap? = null
    /**
     * Callers assign this directly; it is cleared to null once its texture has been created.
     */
    var maskBitmap: Bitmap? = null

    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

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
            uniform sampler2D inputImageTexture1;
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                vec4 color = texture2D(inputImageTexture0, textureCoordinate);
                vec4 maskColor = texture2D(inputImageTexture1, textureCoordinate);
                gl_FragColor = color * vec4(maskColor.r) * vec4(alpha);
            }"""

    /**
     * The size is stored here because onDraw rebuilds the fit matrix from it every frame, long
     * after the bitmap is dropped; null keeps the last size.
     */
    fun setBitmap(tmp: Bitmap?) {
        tmp?.apply {
            bitmapWidth = width
            bitmapHeight = height
        }
        bitmap = tmp
    }

    override fun onDraw() {
        if (glProgram == null) {
            glProgram = RenderCommand(vertexShader, fragmentShader, RectVertices(true))
        }
        // Both uploads are gated on inputTexture being null. A mask assigned after the main bitmap
        // was uploaded is therefore not picked up until release clears inputTexture.
        if (inputTexture == null) {
            bitmap?.run {
                inputTexture = Texture.fromBitmap(this, GL_LINEAR.toFloat(), GL_LINEAR.toFloat())
                setBitmap(null)
                glProgram?.setTexture(0, inputTexture!!)
            }
            maskBitmap?.run {
                maskTexture = Texture.fromBitmap(this, GL_LINEAR.toFloat(), GL_LINEAR.toFloat())
                maskBitmap = null
                glProgram?.setTexture(1, maskTexture!!)
            }
        }
        glProgram?.apply {
            // The matrix is recomputed every frame, so changes to scale, rotation, offsets or
            // output size apply at once; the vertex shader applies matrix first, then projMatrix.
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

    /**
     * Only GL objects are freed here. A bitmap not yet uploaded stays referenced and is uploaded
     * on the next draw.
     */
    override fun release() {
        glProgram?.release()
        glProgram = null

        inputTexture?.release()
        inputTexture = null
        maskTexture?.release()
        maskTexture = null
    }
}
