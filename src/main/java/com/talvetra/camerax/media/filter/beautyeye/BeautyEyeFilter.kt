/*
 * Overlays a bitmap onto each eye of a detected face after the base filter has drawn its frame.
 * Callers pass a bitmap and a rotation angle through updateBeautyEyeBmp and a 444-float landmark
 * array through updateFace222Point. On each frame, drawSub turns the pending bitmap into a GL
 * texture when needed. It then builds a padded screen-space quad per eye from fixed landmark
 * indices and draws the texture into it, using a matrix that rotates the sampling coordinates. The
 * texture id, pending bitmap and upload flag are shared state: drawBeautyEyeTexture consumes it
 * and destroy releases it.
 */
package com.talvetra.camerax.media.filter.beautyeye

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.Matrix
import app.util.CommonUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.TextureHelper
import com.galravan.mdlog.MDLog
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.filter.BasicFilter

class BeautyEyeFilter : BasicFilter(), FaceDetectInterface, MultiFaceBeautyInterface {
    companion object {
        /**
         * Measured in normalized device coordinates, where the viewport spans 2 units per axis; on
         * a 720-pixel-wide frame 0.01 is 3.6 pixels on each side.
         */
        const val EYE_TEXTURE_PADDING_OFFSET = 0.01f//眼睛纹理区域四周的外扩偏移
    }

    /**
     * Scratch matrix that each eye-drawing method resets to identity and rebuilds right before
     * use, so one eye's rotation does not carry into the other's draw.
     */
    private val rotationMatrix = FloatArray(16).apply {
        Matrix.setIdentityM(this, 0)
    }

    /**
     * Bitmap waiting for upload; drawBeautyEyeTexture recycles it after creating the texture and
     * clears this reference, so a bitmap handed in cannot be drawn again by the caller.
     */
    private var beautyEyeBmp: Bitmap? = null

    private var beautyEyeTexture = 0                   //美眼纹理id
    private var newBeautyEyeBmp = false                  //是否需要构造beautyEyeTexture

    /**
     * Angle in degrees, as Matrix.rotateM expects; it is set together with the bitmap and applied
     * negated to the texture coordinates.
     */
    private var degree = 0f

    /**
     * Holds 222 x values followed by 222 y values in frame pixels: getPosX reads index i and
     * getPosY reads i + 222. When null, drawSub draws no eye overlay.
     */
    private var face222Point: FloatArray? = null

    /**
     * Texture for drawMask, loaded on its first call; destroy does not release it.
     */
    private var maskTexture = 0

    override fun setBeautyFace(faceIndex: Int) {

    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }

    /**
     * Releases the uploaded eye texture, if there is one, and drops the pending bitmap reference
     * without recycling it.
     */
    override fun destroy() {
        super.destroy()
        if (beautyEyeTexture > 0) {
            TextureHelper.destroyTexture(intArrayOf(beautyEyeTexture))
        }
        beautyEyeBmp = null
    }

    /**
     * The base filter renders first so the eye textures are blended over its output; without
     * landmarks nothing extra is drawn.
     */
    override fun drawSub() {
        super.drawSub()
        if (face222Point == null) {
            return
        }
        drawLeftBeautyEyeTexture(EYE_TEXTURE_PADDING_OFFSET)
        drawRightBeautyEyeTexture(EYE_TEXTURE_PADDING_OFFSET)
        MDLog.i("dev_user", "width:" + width + ", height:" + height, null)
    }

    /**
     * 画 画板上 x y坐标 绘制纹理
     */
    private fun drawBeautyEyeTexture(
            left: Float,
            top: Float,
            right: Float,
            bottom: Float,
            rotationMatrix: FloatArray
    ) {

        // The texture is rebuilt on first use or after updateBeautyEyeBmp: the old texture is
        // destroyed first, then the pending bitmap, if any, becomes the new one. If the pending
        // bitmap was null, the texture stays 0 and the early return below skips drawing, so
        // passing null turns the overlay off.
        if (beautyEyeTexture == 0 || newBeautyEyeBmp) {
            if (beautyEyeTexture > 0) {
                TextureHelper.destroyTexture(intArrayOf(beautyEyeTexture))
                beautyEyeTexture = 0
            }
            beautyEyeBmp?.let {
                this.beautyEyeTexture = TextureHelper.bitmapToTexture(it)
                it.recycle()
            }

            newBeautyEyeBmp = false
            beautyEyeBmp = null
        }

        if (beautyEyeTexture <= 0) {
            return
        }

        val vType = GLES20.GL_TRIANGLES

        // A new program is compiled, linked and deleted on every call, so no program object
        // survives between frames.
        val program = GLES20.glCreateProgram()             // create empty OpenGL Program

        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "" +
                "attribute vec4 position;\n" +
                "            attribute vec2 inputTextureCoordinate;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            void main() {\n" +
                "              textureCoordinate = inputTextureCoordinate;\n" +
                "               gl_Position = position;\n" +
                "            }")

        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "" +
                "precision mediump float;\n" +
                "            uniform sampler2D maskTexture;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            uniform mat4 matrix;\n" +
                "            void main(){\n" +
                "                vec2 coor = (matrix * vec4(textureCoordinate, 0, 1)).xy;\n" +
                "                vec4 color = texture2D(maskTexture, coor);\n" +
                "//                vec4 color = texture2D(maskTexture, textureCoordinate);           \n" +
                "                gl_FragColor = color;\n" +
                "            }")

        GLES20.glAttachShader(program, vertexShader)   // add the vertex shader to program

        GLES20.glAttachShader(program, fragmentShader) // add the fragment shader to program

        GLES20.glLinkProgram(program)                  // creates OpenGL program executables

        GLES20.glUseProgram(program)

        // Deleting attached shaders only flags them; they are freed when the program is deleted at
        // the end of this method.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        GLES20.glEnable(GLES20.GL_BLEND)

        // Premultiplied-alpha blending: the destination is scaled by one minus the source alpha
        // and the texture colour is added unscaled, e.g. a texel with alpha 0.25 keeps 75% of the
        // underlying pixel.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)

        // On a failed link nothing is drawn, and blending stays enabled.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program)
            return
        }

        val position = GLES20.glGetAttribLocation(program, "position")
        val textureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        val matrix = GLES20.glGetUniformLocation(program, "matrix")

        GLES20.glBindAttribLocation(program, 0, "position")
        GLES20.glBindAttribLocation(program, 1, "inputTextureCoordinate")

        // The fragment shader applies this matrix to the texture coordinate, so it rotates what is
        // sampled inside the fixed quad rather than rotating the quad itself.
        GLES20.glUniformMatrix4fv(matrix, 1, false, rotationMatrix, 0)

        val maskTextureHandle = GLES20.glGetUniformLocation(program, "maskTexture")
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, beautyEyeTexture)

        GLES20.glUniform1i(maskTextureHandle, 0)

        // Two triangles cover the quad: (left,top),(left,bottom),(right,bottom) and
        // (left,top),(right,bottom),(right,top), giving 6 vertices of 2 floats each.
        val vs = mutableListOf<Float>()

        vs.add(left)
        vs.add(top)

        vs.add(left)
        vs.add(bottom)

        vs.add(right)
        vs.add(bottom)

        vs.add(left)
        vs.add(top)

        vs.add(right)
        vs.add(bottom)

        vs.add(right)
        vs.add(top)

        // Texture coordinates pair with the vertices in the same order: v = 0 sits on the top
        // edge, v = 1 on the bottom edge and u = 0 on the left edge.
        val vertextCoordinates = mutableListOf<Float>()
        vertextCoordinates.add(0f)
        vertextCoordinates.add(0f)

        vertextCoordinates.add(0f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(0f)
        vertextCoordinates.add(0f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(0f)

        // The byte size is floats times 32/8, e.g. 12 floats give a 48-byte direct buffer;
        // position(0) rewinds it so GL reads from the first float.
        val vb = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vs.count() * java.lang.Float.SIZE / java.lang.Byte.SIZE)).apply {
            put(vs.toFloatArray())
            position(0)
        }
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vb)
        GLES20.glEnableVertexAttribArray(position)

        val vb1 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vertextCoordinates.count() * java.lang.Float.SIZE / java.lang.Byte.SIZE)).apply {
            put(vertextCoordinates.toFloatArray())
            position(0)
        }

        GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, vb1)
        GLES20.glEnableVertexAttribArray(textureCoordinate)

        // vs.size / 2 = 6 vertices, i.e. two triangles.
        GLES20.glDrawArrays(vType, 0, vs.size / 2)

        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(textureCoordinate)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // After this only the eye texture outlives the call; the program and the client-side
        // buffers are per call.
        GLES20.glDeleteProgram(program)
    }

    /**
     * 画左眼美眼纹理
     */
    private fun drawLeftBeautyEyeTexture(paddingOffset: Float = EYE_TEXTURE_PADDING_OFFSET) {
        // Quad edges come from the x values at 192 and 201 and the y values at 196 and 187. The
        // padding is negated for left and top and kept for right and bottom, which widens the quad
        // by 0.01 NDC on every side, provided the left point lies left of the right one and the
        // top point above the bottom one.
        val l = getPosX(192, -paddingOffset)
        val t = getPosY(196, -paddingOffset)
        val r = getPosX(201, paddingOffset)
        val b = getPosY(187, paddingOffset)

        Matrix.setIdentityM(rotationMatrix, 0)               // 矩阵初始化为单位矩阵
        // Read right to left for a coordinate: shift it so (0.5,0.5) becomes the origin, rotate by
        // -degree about Z, then shift back. The centre maps to itself; with degree 90, the
        // coordinate (1, 0.5) becomes (0.5, 0).
        Matrix.translateM(rotationMatrix, 0, 0.5f, 0.5f, 0f) // 图片旋转的中心为 (0.5, 0.5)
        Matrix.rotateM(rotationMatrix, 0, -degree, 0f, 0f, 1f)   // 绕 Z 轴旋转 -degree
        Matrix.translateM(rotationMatrix, 0, -0.5f, -0.5f, 0f)   // 将中心恢复到 (0, 0)

        drawBeautyEyeTexture(l, t, r, b, rotationMatrix)
    }

    /**
     * 画右眼美眼纹理
     */
    private fun drawRightBeautyEyeTexture(paddingOffset: Float = EYE_TEXTURE_PADDING_OFFSET) {
        // Same scheme as the left eye with indices 221, 216, 211 and 206; rotationMatrix is reset
        // to identity first, so the left eye's values do not carry over.
        val l = getPosX(221, -paddingOffset)
        val t = getPosY(216, -paddingOffset)
        val r = getPosX(211, paddingOffset)
        val b = getPosY(206, paddingOffset)

        Matrix.setIdentityM(rotationMatrix, 0)               // 矩阵初始化为单位矩阵
        Matrix.translateM(rotationMatrix, 0, 0.5f, 0.5f, 0f) // 图片旋转的中心为 (0.5, 0.5)
        Matrix.rotateM(rotationMatrix, 0, -degree, 0f, 0f, 1f)   // 绕 Z 轴旋转 -degree
        Matrix.translateM(rotationMatrix, 0, -0.5f, -0.5f, 0f)   // 将中心恢复到 (0, 0)

        drawBeautyEyeTexture(l, t, r, b, rotationMatrix)
    }

    /**
     * 获取 x坐标 2*(x/width)+offset-1
     */
    private fun getPosX(index: Int, offset: Float = 0f): Float {
        // Maps a pixel x in [0, width] to NDC [-1, 1] and adds the offset; e.g. width 720, x 360
        // and offset -0.01 give 360/720*2 - 0.01 - 1 = -0.01. A null face222Point throws here, so
        // callers check it first.
        return face222Point!![index] / this.width * 2 + offset - 1
    }

    /**
     * 获取 y坐标 1-(2*(y/height)+offset)
     */
    private fun getPosY(index: Int, offset: Float = 0f): Float {
        // Flips y because pixel rows grow downward while NDC y grows upward, and the offset is
        // subtracted after the flip; e.g. height 1280, y 320 and offset 0.01 give 1 - (0.5 + 0.01)
        // = 0.49.
        return 1 - (2 * (face222Point!![index + 222] / this.height) + offset)
    }

    /**
     * Only stores the bitmap and raises the flag; the GL upload happens in the next
     * drawBeautyEyeTexture call on the thread owning the GL context. Every call replaces the
     * angle, which defaults to 0.
     */
    fun updateBeautyEyeBmp(bmp: Bitmap?, degree: Float = 0f) {
        this.beautyEyeBmp = bmp
        this.degree = degree
        this.newBeautyEyeBmp = true
    }

    /**
     * Arrays shorter than 444 floats clear the landmarks, since getPosY reads up to index 221 +
     * 222 = 443. An accepted array is kept by reference.
     */
    fun updateFace222Point(point: FloatArray?) {
        if (point != null && point.size >= 444) {
            this.face222Point = point
        } else {
            this.face222Point = null
        }
    }

    /**
     * The compile status is not checked here; a compile failure shows up as the link failure that
     * callers test.
     */
    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * 画人脸点
     */
    private fun drawMaskPoint() {
        // Draws 2.5-pixel points at the eight landmarks the eye quads use (187, 192, 196, 201,
        // 206, 211, 216, 221); each y is read at the x index plus 222, e.g. 187 pairs with 409.
        face222Point ?: return

        val program = GLES20.glCreateProgram()

        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "" +
                "attribute vec4 position;\n" +
                "void main() {\n" +
                "   gl_PointSize = 2.5;\n" +
                "   gl_Position = position;\n" +
                "}")

        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "" +
                "precision mediump float;\n" +
                "uniform float color;\n" +
                "void main(){\n" +
                "    vec4 red = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                "    vec4 green = vec4(0.0, 1.0, 0.0, 1.0);\n" +
                "    gl_FragColor = mix(green, red, color);\n" +
                "}")

        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        // Binding position to slot 0 before linking fixes its attribute index in this program.
        GLES20.glBindAttribLocation(program, 0, "position")
        GLES20.glLinkProgram(program)
        GLES20.glUseProgram(program)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program)
            return
        }

        val position = GLES20.glGetAttribLocation(program, "position")

        val color = GLES20.glGetUniformLocation(program, "color")
        // A colour value of 0 selects green from mix(green, red, color); 1 would give red.
        GLES20.glUniform1f(color, 0f)

        val pos = FloatArray(16)
        // The first point uses the same mapping as getPosX without padding; the other x values go
        // through CommonUtils.unmapRange.
        pos[0] = 2 * (face222Point!!.get(187) / width) - 1
        pos[1] = 1 - 2 * (face222Point!!.get(409) / height)
        pos[2] = CommonUtils.unmapRange(face222Point!!.get(192),width.toFloat(),2f,1f)
        pos[3] = 1 - 2 * (face222Point!!.get(414) / height)
        pos[4] = CommonUtils.unmapRange(face222Point!!.get(196),width.toFloat(),2f,1f)
        pos[5] = 1 - 2 * (face222Point!!.get(418) / height)
        pos[6] = CommonUtils.unmapRange(face222Point!!.get(201),width.toFloat(),2f,1f)
        pos[7] = 1 - 2 * (face222Point!!.get(423) / height)
        pos[8] = CommonUtils.unmapRange(face222Point!!.get(206),width.toFloat(),2f,1f)
        pos[9] = 1 - 2 * (face222Point!!.get(428) / height)
        pos[10] = CommonUtils.unmapRange(face222Point!!.get(211),width.toFloat(),2f,1f)
        pos[11] = 1 - 2 * (face222Point!!.get(433) / height)
        pos[12] = CommonUtils.unmapRange(face222Point!!.get(216),width.toFloat(),2f,1f)
        pos[13] = 1 - 2 * (face222Point!!.get(438) / height)
        pos[14] = CommonUtils.unmapRange(face222Point!!.get(221),width.toFloat(),2f,1f)
        pos[15] = 1 - 2 * (face222Point!!.get(443) / height)

        val vb = ByteBuffer.allocateDirect(pos.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(pos)
            position(0)
        }

        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vb)
        GLES20.glEnableVertexAttribArray(position)

        // 16 floats / 2 = 8 points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pos.size / 2)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDeleteProgram(program)
    }

    /**
     * 全屏绘制遮罩纹理
     */
    private fun drawMask() {
        // The mask bitmap is decoded and uploaded once; later calls reuse maskTexture.
        if (maskTexture == 0) {
            val bitmap = BitmapFactory.decodeFile("/sdcard/pupilMask00000011000.png")
            this.maskTexture = TextureHelper.bitmapToTexture(bitmap)
            bitmap.recycle()
        }

        val vType = GLES20.GL_TRIANGLES

        val program = GLES20.glCreateProgram()             // create empty OpenGL Program

        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "" +
                "attribute vec4 position;\n" +
                "            attribute vec2 inputTextureCoordinate;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            void main() {\n" +
                "              textureCoordinate = inputTextureCoordinate;\n" +
                "               gl_Position = position;\n" +
                "            }")

        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "" +
                "precision mediump float;\n" +
                "            uniform sampler2D maskTexture;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            void main(){\n" +
                "               gl_FragColor = texture2D(maskTexture, textureCoordinate);\n" +
                "            }")

        GLES20.glAttachShader(program, vertexShader)   // add the vertex shader to program

        GLES20.glAttachShader(program, fragmentShader) // add the fragment shader to program

        GLES20.glLinkProgram(program)                  // creates OpenGL program executables

        GLES20.glUseProgram(program)

        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending: the source is weighted by its alpha and added to the destination, so
        // the mask can only brighten the frame.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)

        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program)
            return
        }

        val position = GLES20.glGetAttribLocation(program, "position")
        val textureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")

        GLES20.glBindAttribLocation(program, 0, "position")
        GLES20.glBindAttribLocation(program, 1, "inputTextureCoordinate")

        val maskTextureHandle = GLES20.glGetUniformLocation(program, "maskTexture")
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(maskTextureHandle, 0)

        // Full-screen quad from (-1,1) to (1,-1), again drawn as two triangles.
        val vs = mutableListOf<Float>()
        vs.add(-1f)
        vs.add(1f)
        vs.add(-1f)
        vs.add(-1f)
        vs.add(1f)
        vs.add(-1f)
        vs.add(-1f)
        vs.add(1f)
        vs.add(1f)
        vs.add(-1f)
        vs.add(1f)
        vs.add(1f)

        // Unlike the eye quad, v = 1 is paired with the top edge here, so this texture is sampled
        // flipped vertically relative to drawBeautyEyeTexture.
        val vertextCoordinates = mutableListOf<Float>()
        vertextCoordinates.add(0f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(0f)
        vertextCoordinates.add(0f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(0f)

        vertextCoordinates.add(0f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(1f)

        vertextCoordinates.add(1f)
        vertextCoordinates.add(0f)

        val vb = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vs.count() * java.lang.Float.SIZE / java.lang.Byte.SIZE)).apply {
            put(vs.toFloatArray())
            position(0)
        }
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vb)
        GLES20.glEnableVertexAttribArray(position)

        val vb1 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vertextCoordinates.count() * java.lang.Float.SIZE / java.lang.Byte.SIZE)).apply {
            put(vertextCoordinates.toFloatArray())
            position(0)
        }

        GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, vb1)
        GLES20.glEnableVertexAttribArray(textureCoordinate)

        GLES20.glDrawArrays(vType, 0, vs.size / 2)

        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(textureCoordinate)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glDeleteProgram(program)
    }
}
