/*
 * Renders a composite frame in three layers: a movable original photo, a template overlay whose
 * opaque pixels are filled with a muted version of the photo's most common color, and a fixed
 * foreground patch whose placeholder colors are swapped for shades built from the lip color at a
 * face landmark. Callers must supply the photo, template and foreground bitmaps through the
 * setters before onDrawFrame or destroy, since those read lateinit fields. The first onDrawFrame
 * creates the default photo transform srtMat3 and the orthographic projMat4; until then rotate,
 * scale and translate do nothing. Gestures and drawing share srtMat3 and projMat4 under this
 * object's lock, so gesture input can arrive on a thread other than the GL one.
 */
package com.talvetra.camerax.media.filter.palette

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import app.gl.Texture
import app.geometry.Matrix3
import app.geometry.Matrix4
import app.geometry.Vector3
import app.render.Geometry
import app.render.RenderCommand
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 《调色板》模板的渲染程序。
 *
 * 绘制的部分：
 * 1. 原图
 * 2. 模板背景图
 * 3. 模板前景图（口红色块）
 */
class PaletteTemplateProgram {
    //region OpenGL部分
    /**
     * 原图的纹理
     */
    private lateinit var oriTexture: Texture
    /**
     * 原图渲染控制
     */
    private var oriRenderCmd = RenderCommand(
        vertexShader =
        """
        attribute vec4 position;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;

        uniform mat3 matrix;
        uniform mat4 projMatrix;
        
        void main() {
            textureCoordinate = inputTextureCoordinate;
            vec3 pos = matrix * vec3(position.x, position.y, 1.0);
            gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);
        }""",
        fragShader =
        """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            void main(){
               gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
            }""",
        renderVertices = Geometry(
            floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f),
            floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
            null,
            Geometry.PrimitiveType.RECTANGLE
        )
    )
    /**
     * 模板的透明色区域纹理
     */
    private lateinit var bgTexture: Texture
    /**
     * 模板纹理渲染
     */
    private var bgRenderCmd = RenderCommand(
        vertexShader =
        """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
            void main() {
              textureCoordinate = inputTextureCoordinate;
               gl_Position = position;
            }""",
        fragShader =
        """precision mediump float;
        uniform sampler2D inputImageTexture0;
        varying vec2 textureCoordinate;
        uniform vec4 bgColor;/* 非透镜区域待替换的颜色 */

        void main(){
            vec4 color = texture2D(inputImageTexture0, textureCoordinate); 
            /* 模板图的颜色，中间为透明区域，漏出原图，其他区域替换为原图边框的均方图最大颜色 */
            gl_FragColor = mix(color, bgColor, color.a);
        }""",
        renderVertices = Geometry(
            floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f),
            floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f),
            null,
            Geometry.PrimitiveType.RECTANGLE
        )
    )
    /**
     * 模板的前景色区域纹理
     */
    private lateinit var fgTexture: Texture
    /**
     * 模板前景色渲染
     */
    private var fgRenderCmd = RenderCommand(
        vertexShader =
        """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
            void main() {
              textureCoordinate = inputTextureCoordinate;
               gl_Position = position;
            }""",
        fragShader =
        """precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            
            uniform vec4 stub0;
            uniform vec4 stub1;
            uniform vec4 stub2;
            uniform vec4 stub3;
            uniform vec4 stub4;
            
            uniform vec4 color0;
            uniform vec4 color1;
            uniform vec4 color2;
            uniform vec4 color3;
            uniform vec4 color4;

            void main(){
                vec4 color = texture2D(inputImageTexture0, textureCoordinate); 
                if (abs(color.r - stub0.r) < 0.001 && abs(color.g - stub0.g) < 0.001 && abs(color.b - stub0.b) < 0.001) {
                    color = color0;
                } else if (abs(color.r - stub1.r) < 0.001 && abs(color.g - stub1.g) < 0.001 && abs(color.b - stub1.b) < 0.001) {
                    color = color1;
                } else if (abs(color.r - stub2.r) < 0.001 && abs(color.g - stub2.g) < 0.001 && abs(color.b - stub2.b) < 0.001) {
                    color = color2;
                }  else if (abs(color.r - stub3.r) < 0.001 && abs(color.g - stub3.g) < 0.001 && abs(color.b - stub3.b) < 0.001) {
                    color = color3;
                }  else if (abs(color.r - stub4.r) < 0.001 && abs(color.g - stub4.g) < 0.001 && abs(color.b - stub4.b) < 0.001) {
                    color = color4;
                }
                gl_FragColor = color;
            }""",
        renderVertices = Geometry(
            floatArrayOf(
                FG_X_LEFT, -FG_Y_OFFSET, FG_X_RIGHT, -FG_Y_OFFSET,
                FG_X_LEFT, FG_Y_OFFSET, FG_X_RIGHT, FG_Y_OFFSET),
            floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f),
            null,
            Geometry.PrimitiveType.RECTANGLE
        )
    )
    //endregion

    /*
     * OpenGL的x是从-1到+1，y从-1到+1，原点位于中间。
     * 前景图所在区域（原点为中心，绝对值）：
     * 左： X0.51875，Y0.8625
     * 右： X0.9125， Y0.8625
     */

    //region 原图绘制的矩阵参数

    /**
     * 原图，由 setOriBitmap() 设置
     */
    private lateinit var oriBitmap: Bitmap
    /**
     * 原图的缩放、旋转、平移矩阵
     */
    private var srtMat3: Matrix3? = null
    /**
     * 投影的X、Y缩放
     */
    private var projectionXScale = 1.0f
    /**
     * Stays 1, so the projection's vertical range is -1..1 while the horizontal range follows the
     * aspect ratio.
     */
    private var projectionYScale = 1.0f

    /**
     * Orthographic projection for the photo, fixed on the first draw; the gesture methods invert
     * it to bring screen-space points into the space srtMat3 works in.
     */
    private var projMat4: Matrix4 = Matrix4()
    //endregion

    //region 背景色数据

    private var bgColorReady: Boolean = false
    /**
     * Set once from the first photo as RGB in 0..1 with alpha 1, and fed to the template shader's
     * bgColor uniform.
     */
    private var bgColor: FloatArray = FloatArray(4)

    //endregion

    //region 口红数据
    private var landmarks137: FloatArray? = null
    /**
     * Placeholder colors painted into the foreground bitmap. The foreground shader swaps a texel
     * for colorN only when every RGB channel is within 0.001 of stubN, tighter than one 8-bit step
     * (1/255 ≈ 0.0039), so only exact matches are recolored and the first matching stub in order
     * 0..4 wins.
     */
    private val lipStup0 = floatArrayOf(
        176f / 255, 58f / 255, 32f / 255, 1f
    )
    private val lipStup1 = floatArrayOf(
        155f / 255, 59f / 255, 38f / 255, 1f
    )
    private val lipStup2 = floatArrayOf(
        134f / 255, 55f / 255, 38f / 255, 1f
    )
    private val lipStup3 = floatArrayOf(
        184f / 255, 77f / 255, 45f / 255, 1f
    )
    private val lipStup4 = floatArrayOf(
        194f / 255, 117f / 255, 91f / 255, 1f
    )

    /**
     * The stub uniforms are uploaded once here and never change; the matching color0..color4
     * uniforms are filled per frame in onDrawFrame.
     */
    init {
        fgRenderCmd.setUniformFloats("stub0", lipStup0)
        fgRenderCmd.setUniformFloats("stub1", lipStup1)
        fgRenderCmd.setUniformFloats("stub2", lipStup2)
        fgRenderCmd.setUniformFloats("stub3", lipStup3)
        fgRenderCmd.setUniformFloats("stub4", lipStup4)
        projectionXScale = 1f
        projectionYScale = 1f
    }

    //endregion


    companion object {
        /**
         * 默认的缩放值
         */
        const val DEFAULT_SCALE = 0.65f

        /**
         * 原图默认的X方向偏移
         */
        const val DEFAULT_X_OFFSET = -0.6088f

        /**
         * 前景图的区域（原点为中心，绝对值）
         */
        const val FG_Y_OFFSET = 0.8625f
        /**
         * The foreground quad uses these as clip-space coordinates directly, with neither
         * projection nor srtMat3, so it stays at x 0.51875..0.9125, y -0.8625..0.8625 however the
         * photo is moved.
         */
        const val FG_X_LEFT = 0.51875f
        const val FG_X_RIGHT = 0.9125f

        // 口红红色分量的取值范围和步长
        const val LIPS_COLOR_RED_MIN = 100
        const val LIPS_COLOR_RED_MAX = 250
        const val LIPS_COLOR_RED_STEP = 30
    }

    /**
     * 设置原图及其纹理，首次调用时根据原图生成背景色。
     */
    fun setOriBitmap(oriBitmap: Bitmap, oriTexture: Texture) {
        this.oriBitmap = oriBitmap
        this.oriTexture = oriTexture
        // Binds the caller's texture to unit 0 of the photo pass; destroy does not release it, so
        // it stays owned by the caller.
        oriRenderCmd.setTexture(0, oriTexture)
        // 用原图中出现最多的颜色生成背景色
        if (!bgColorReady) {
            // Downsamples to at most 256 per side before counting, so the histogram costs at most
            // 65536 getPixel calls; aspect ratio is not kept, e.g. 4000x3000 becomes 256x256,
            // which only reweights the counts.
            val maxSize = 256
            val temp = Bitmap.createScaledBitmap(
                oriBitmap, min(maxSize, oriBitmap.width), min(maxSize, oriBitmap.height), false
            )
            val map = mutableMapOf<Int, Long>()
            for (x in 0 until temp.width) {
                for (y in 0 until temp.height) {
                    val pixel = temp.getPixel(x, y)
                    // Each channel is floored to a multiple of 16, e.g. red 199 (0xC7) becomes 192
                    // (0xC0), so near-identical shades share one of 16 buckets per channel; alpha
                    // is forced to 0xFF.
                    val colorKeyTemp = Color.argb(
                        0xFF,
                        Color.red(pixel) / 0x10 * 0x10,
                        Color.green(pixel) / 0x10 * 0x10,
                        Color.blue(pixel) / 0x10 * 0x10
                    )
                    map[colorKeyTemp] = (map[colorKeyTemp] ?: 0L) + 1
                }
            }
            // createScaledBitmap returns the source bitmap itself when no resize is needed, and
            // recycling that would destroy the caller's photo.
            if (temp != oriBitmap) {
                temp.recycle()
            }
            // Strict > keeps the first bucket among equal counts; mutableMapOf keeps insertion
            // order, so ties go to the color met first in the x-then-y scan.
            var maxColor = 0
            var times = 0L
            map.forEach {
                if (it.value > times) {
                    times = it.value
                    maxColor = it.key
                }
            }
            val hsv = FloatArray(3)
            Color.colorToHSV(maxColor, hsv)
            // Cuts saturation to 62 percent, e.g. 0.8 becomes 0.496, keeping hue and value so the
            // fill is a paler take on the dominant color.
            hsv[1] *= 0.62f  // s
            val toColor = Color.HSVToColor(hsv)
            bgColor = floatArrayOf(
                Color.red(toColor) / 255f,
                Color.green(toColor) / 255f,
                Color.blue(toColor) / 255f,
                1f
            )
            bgRenderCmd.setUniformFloats("bgColor", bgColor)
            // Set only here, so later setOriBitmap calls swap the photo but keep the first
            // background color.
            bgColorReady = true
        }
    }
    /**
     * 设置模板的纹理
     */
    fun setBgBitmap(bgBitmap: Bitmap) {
        // Creates a texture owned by this object, which destroy releases.
        bgTexture = Texture.fromBitmap(bgBitmap)
        bgRenderCmd.setTexture(0, bgTexture)
    }
    /**
     * 设置前景的纹理
     */
    fun setFgBitmap(fgBitmap: Bitmap) {
        fgTexture = Texture.fromBitmap(fgBitmap)
        fgRenderCmd.setTexture(0, fgTexture)
    }
    /**
     * 设置人脸点位
     */
    fun setLandmarks137(landmarks137: FloatArray) {
        this.landmarks137 = landmarks137
    }
    /**
     * 旋转
     */
    @Synchronized
    fun rotate(angle: Float, px: Float, py: Float) {
        // Gestures before the first onDrawFrame are dropped, since the default transform does not
        // exist yet.
        if (srtMat3 == null) return
        // Maps the pivot through the inverse projection so it is in the same units as srtMat3.
        val unprojected = projMat4.invert()!!.transform(Vector3(px, py, 0f))
        val ret = Matrix3()
        val x = unprojected.x
        val y = unprojected.y
        // 360 minus angle turns the opposite way from a positive angle, e.g. angle 90 becomes 270
        // degrees.
        val radians = (360f - angle) * (Math.PI / 180)
        val cos = cos(radians).toFloat()
        val sin = sin(radians).toFloat()
        ret.values[0] = cos
        ret.values[1] = sin
        ret.values[3] = -sin
        ret.values[4] = cos
        // These terms equal p minus R·p for pivot p = (x, y), which keeps the pivot fixed: at
        // angle 180 (cos -1, sin 0) they give (2x, 2y), and (-x, -y) + (2x, 2y) is (x, y) again.
        ret.values[6] = x * (1 - cos) + y * sin
        ret.values[7] = y * (1 - cos) - x * sin
        // Each gesture is composed onto the current transform instead of replacing it, so
        // rotations, scales and moves accumulate.
        srtMat3 = ret.multiply(srtMat3!!)
    }

    /**
     * 放缩（统一比例）
     */
    fun scale(scale: Float, px: Float, py: Float) {
        // Forwards equal factors to the synchronized overload, which does the locking.
        scale(scale, scale, px, py)
    }

    @Synchronized
    private fun scale(sx: Float, sy: Float, px: Float, py: Float) {
        if (srtMat3 == null) return
        val unprojected = projMat4.invert()!!.transform(Vector3(px, py, 0f))
        val ret = Matrix3()
        // Builds a scale whose translation part is the unprojected pivot, then composes it onto
        // srtMat3 as rotate does.
        ret.setScaleTranslate(sx, sy, unprojected.x, unprojected.y)
        srtMat3 = ret.multiply(srtMat3!!)
    }

    /**
     * 平移
     */
    @Synchronized
    fun translate(tx: Float, ty: Float) {
        if (srtMat3 == null) return
        // The offset goes through the inverse projection like a point; the projection is symmetric
        // in x and y, so for them this only rescales the screen delta into photo units.
        val unprojected = projMat4.invert()!!.transform(Vector3(tx, ty, 0f))
        val ret = Matrix3()
        ret.setTranslate(unprojected.x, unprojected.y)
        srtMat3 = ret.multiply(srtMat3!!)
    }

    /**
     * Releases the three render commands and the two textures this object created; calling it
     * before setBgBitmap and setFgBitmap throws, since those textures are lateinit.
     */
    fun destroy() {
        oriRenderCmd.release()
        bgRenderCmd.release()
        fgRenderCmd.release()
        bgTexture.release()
        fgTexture.release()
    }

    fun onDrawFrame(width: Int, height: Int) {
        // Only the aspect ratio is kept, e.g. 1080x1920 gives 0.5625; it reaches projMat4 only on
        // the first draw below.
        projectionXScale = width.toFloat() / height

        synchronized(this) {
            if (srtMat3 == null) {
                // 首次绘制时设置原图的默认变换和投影
                val imageScaleX = DEFAULT_SCALE
                // Scales Y by the photo's height-to-width ratio so the unit quad keeps the photo's
                // shape: a 1000x1500 photo gets 0.65 by 0.975.
                val imageScaleY =
                    oriBitmap.height * DEFAULT_SCALE / oriBitmap.width
                srtMat3 =
                    Matrix3().apply { setScaleTranslate(imageScaleX, imageScaleY, DEFAULT_X_OFFSET, 0f) }
                // Spans -aspect..aspect horizontally and -1..1 vertically so projected units are
                // square on screen; set only on this first draw, so later size changes alter
                // projectionXScale without reaching projMat4.
                projMat4.setOrtho(
                    projectionXScale *  -1, projectionXScale * 1,
                    projectionYScale * -1, projectionYScale * 1,
                    -1f, 0f
                )
            }
        }


        // White shows wherever no layer draws.
        GLES20.glClearColor(1f, 1f, 1f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glEnable(GLES20.GL_BLEND)
        // A template texel with alpha 0 keeps its own color, and with GL_ONE /
        // GL_ONE_MINUS_SRC_ALPHA that color is added while the photo below stays fully visible;
        // texels with alpha 1 become bgColor and cover the photo.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        synchronized(this) {
            // Uniforms are set under the lock so a gesture cannot replace srtMat3 mid-update; the
            // draws run outside it.
            oriRenderCmd.setUniformMat3("matrix", srtMat3!!)
            oriRenderCmd.setUniformMat4("projMatrix", projMat4)
        }
        // Order matters: photo first, template over it, foreground patch on top.
        oriRenderCmd.draw()
        bgRenderCmd.draw()
        // 取嘴唇处的颜色，按红色分量生成几档口红色
        landmarks137?.let {landmarks137 ->
           val lipColor = getLipColor(oriBitmap, landmarks137, 29, 51)
            // Collects red values in steps of 30 around the clamped lip red; e.g. red 180 yields
            // 210 and 240 above, 150 and 120 below.
            val lipColorRemap = mutableListOf<Int>()
            // The clamp only steers the ladder; color0 below still uses the unclamped lip red.
            val red = lipColor.first.coerceIn(LIPS_COLOR_RED_MIN, LIPS_COLOR_RED_MAX)
            var x = red - LIPS_COLOR_RED_STEP
            var y = red + LIPS_COLOR_RED_STEP
            // Climbs up to and including 250, while the next loop descends only while strictly
            // above 100, e.g. red 250 gives nothing above and 220, 190, 160, 130 below.
            while (y <= LIPS_COLOR_RED_MAX) {
                lipColorRemap.add(y)
                y += LIPS_COLOR_RED_STEP
            }
            while (x > LIPS_COLOR_RED_MIN) {
                lipColorRemap.add(x)
                x -= LIPS_COLOR_RED_STEP
            }
            // Descending order, so the 180 example assigns color1..color4 = 240, 210, 150, 120;
            // green and blue stay the lip's own.
            lipColorRemap.sortWith { o1, o2 -> o2 - o1 }
            fgRenderCmd.setUniformFloats("color0", floatArrayOf(
                lipColor.first / 255f,
                lipColor.second / 255f,
                lipColor.third / 255f,
                1f
            ))
            // Only the first four values are used; red 100 yields five (250, 220, 190, 160, 130)
            // and 130 is dropped.
            lipColorRemap.forEachIndexed { index, i ->
                if (index < 4) {
                    fgRenderCmd.setUniformFloats("color${index + 1}", floatArrayOf(
                        i / 255f,
                        lipColor.second / 255f,
                        lipColor.third / 255f,
                        1f
                    ))
                }
            }
            // Drawn only once landmarks are set; without them the foreground patch never appears.
            fgRenderCmd.draw()
        }
    }

    private fun getLipColor(oriBitmap: Bitmap, landmarks137: FloatArray, leftIndex: Int, rightIndex: Int): Triple<Int, Int, Int> {
        // All x values come first and each y sits at the same index plus 137; the sample point is
        // the midpoint of landmarks 29 and 51, compared against bitmap pixel bounds.
        var colorPointX = (landmarks137[leftIndex] + landmarks137[rightIndex]) / 2
        var colorPointY = (landmarks137[leftIndex + 137] + landmarks137[rightIndex + 137]) / 2
        // Pure red is the fallback when the midpoint lies outside the bitmap.
        var finalColor = Triple(0xff, 0x00, 0x00)
        if (colorPointX >= 0f && colorPointX < oriBitmap.width
            && colorPointY >= 0f && colorPointY < oriBitmap.height
        ) {
            // toInt truncates toward zero, and the bounds check keeps the result inside the
            // bitmap.
            oriBitmap.getPixel(colorPointX.toInt(), colorPointY.toInt()).run {
                finalColor = Triple(Color.red(this), Color.green(this), Color.blue(this))
            }
        }
        return finalColor
    }

}
