/*
 * Composites a bitmap overlay onto each incoming frame. newTextureReady stores the input texture
 * and draws at once; drawSub first paints that texture over the whole output, then, once the
 * accumulated frame time passes mStartTime and a bitmap is set, blends the bitmap quad on top. The
 * overlay's placement is recomputed every frame: processDisPlayInfo moves its center toward the
 * target and sizes it from the output and bitmap dimensions, and setParamForMatrix turns that into
 * four clip-space corners queued in mvpLists, which drawSub draws and then clears. setPostBitmap
 * must run before the overlay can appear, because it builds the corner data and flags the bitmap
 * for upload on the drawing thread, and handleSizeChange supplies the aspect-corrected projection
 * that setParamForMatrix uses.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class PostWatermarkFilter extends BasicFilter {
    public final static String ATTRIBUTE_MVP_MATRIX = "uMVPMatrix";
    public final static String ATTRIBUTE_POSITION_2 = "position2";

    public static final int COORDS_PER_VERTEX = 2;
    public int positionHandle2;
    public int decorateHandler;
    public int alphaHandle;
    public ShortBuffer drawListBuffer; // 传递顶点索引值Buffer缓存
    /**
     * Each vertex is two 4-byte floats, so consecutive vertices sit 8 bytes apart; every attribute
     * pointer in this class uses this stride.
     */
    public final int vertexStride = COORDS_PER_VERTEX * 4; // 每个坐标四个字节

    /**
     * FloatBuffer用于缓存数据
     */
    public FloatBuffer vertexBuffer;
    public final float[] mProjectionMatrix = new float[16];
    public final float[] mViewMatrix = new float[16];
    /**
     * Each entry holds eight floats, the x,y of four transformed corners from setParamForMatrix;
     * drawSub draws one overlay quad per entry and then empties the list, so an entry lasts one
     * frame.
     */
    public List<float[]> mvpLists = CommonUtils.newSynchronizedList();
    public FloatBuffer fvertexBuffer;
    public float[] textureCoord;
    public FloatBuffer vertexBufer;

    public Object maskLock = new Object();

    /**
     * 设置绘制顶点顺序
     */
    public final short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw

    public PostWatermarkFilter() {
        super();
        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(// (# of indices * 2 bytes per short)
                drawOrder.length * 2);
        // GL reads the direct buffer as raw shorts, so it must use the platform's native byte
        // order.
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        setBackgroundColour(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void bindShaderAttributes() {
        super.bindShaderAttributes();
        GLES20.glBindAttribLocation(programHandle, 2, ATTRIBUTE_MVP_MATRIX);
        GLES20.glBindAttribLocation(programHandle, 3, ATTRIBUTE_DECORATION_SIZE);
    }

    // 记录背景纹理ID
    public int mBitmap_textureID = -1;
    // 开始渐变透明度的时间
    public float mAlphaTime = 0;
    public float mAlpha = 1.0f;
    public float mAlphaStep = 0;

    public static final String ATTRIBUTE_DECORATION_SIZE = "decorationSize";
    public static final String UNIFORM_ALPHA = "alpha";
    public Bitmap mBitmap; // 要绘制的背景贴图
    public float mBitmapScale;
    public boolean mBitmapChanged = false;
    /**
     * Reference height for sizing: the overlay scale grows with output height divided by this
     * value, so an output 1280 high with the default 640 doubles the scale.
     */
    public float mDimHeight = 640.0f;
    public float mCenterPointX = 0.5f;
    public float mCenterPointY = 0.5f;
    /**
     * Added to mTotalTime on every drawSub, so mStartTime, mShiftTime and mAlphaTime are counted
     * in the same units as this per-frame step.
     */
    public float mFrameTime = 0.04f;
    public float mTotalTime = 0;
    public float mInitCenterX = 0.5f;
    public float mInitCenterY = 0.5f;
    public float mCenterPointXStep = 0;
    public float mCenterPointYStep = 0;
    public float mShiftTime = 0;
    public float mStartTime = 0;

    @Override
    public String getVertexShader() {
        return vertexShaderCode;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShaderCode;
    }

    public void initCoordinate() {
        if (mBitmap == null) {
            return;
        }
        // A 200-wide, 100-high bitmap gives 0.5, so the quad below spans x from -0.5 to 0.5 and y
        // from -0.25 to 0.25.
        mBitmapScale = mBitmap.getHeight() / (float) mBitmap.getWidth();
        // 背景图片所显示区域的坐标
        float[] VERTEX_0;
        VERTEX_0 = new float[8];
        VERTEX_0[0] = -0.5f;
        VERTEX_0[1] = 0.5f * mBitmapScale;
        VERTEX_0[2] = -0.5f;
        VERTEX_0[3] = -0.5f * mBitmapScale;
        VERTEX_0[4] = 0.5f;
        VERTEX_0[5] = -0.5f * mBitmapScale;
        VERTEX_0[6] = 0.5f;
        VERTEX_0[7] = 0.5f * mBitmapScale;
        // These corners feed position2 for the overlay; the shader divides y by decorationSize.y,
        // which drawStick sets to this same aspect ratio, bringing both axes back to the ±0.5
        // range.
        vertexBuffer = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(VERTEX_0.length * 4));
        vertexBuffer.put(VERTEX_0);
        vertexBuffer.position(0);
        // 标准纹理图片显示位置坐标
        float[] TEXTURE_0;
        // Laid out as a column-major 4x4 matrix in which each column is one corner (x, y, 0, 1),
        // so setParamForMatrix transforms all four corners with a single matrix multiply.
        TEXTURE_0 = new float[16];
        TEXTURE_0[0] = -0.5f;
        TEXTURE_0[1] = 0.5f * mBitmapScale;
        TEXTURE_0[2] = 0.0f;
        TEXTURE_0[3] = 1;
        TEXTURE_0[4] = -0.5f;
        TEXTURE_0[5] = -0.5f * mBitmapScale;
        TEXTURE_0[6] = 0f;
        TEXTURE_0[7] = 1;
        TEXTURE_0[8] = 0.5f;
        TEXTURE_0[9] = -0.5f * mBitmapScale;
        TEXTURE_0[10] = 0f;
        TEXTURE_0[11] = 1;
        TEXTURE_0[12] = 0.5f;
        TEXTURE_0[13] = 0.5f * mBitmapScale;
        TEXTURE_0[14] = 0.0f;
        TEXTURE_0[15] = 1;
        texData0 = TEXTURE_0;

        Matrix.setIdentityM(mViewMatrix, 0);
        // Flips the x axis; this mirrored view is folded into every overlay transform in
        // setParamForMatrix.
        mViewMatrix[0] = -1;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
		/*
         * 取得句柄
		 */
        positionHandle2 = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION_2);
        decorateHandler = GLES20.glGetUniformLocation(programHandle, "decorationSize");
        alphaHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ALPHA);
    }

    private void processDisPlayInfo() {
        // Example: output 720x1280, mDimHeight 640 and a 100-wide bitmap give yoffset 2, xoffset
        // 100/360 ≈ 0.278 and scale ≈ 0.556, which becomes ≈ 0.444 after the 0.8 factor below.
        float yoffset = getHeight() * 1.0f / mDimHeight;
        float xoffset = mBitmap.getWidth() * 1.0f / (getWidth() / 2.0f);
        float scale = yoffset * xoffset;
        // After mShiftTime the center advances one step per frame and is clamped at the target
        // according to the step's sign, so it never overshoots: from 0.2 toward 0.5 with step 0.1
        // it goes 0.3, 0.4, 0.5, then stays at 0.5.
        if (mTotalTime > mShiftTime) {
            mInitCenterX += mCenterPointXStep;
            if (mCenterPointXStep >= 0) {
                if (mInitCenterX > mCenterPointX) {
                    mInitCenterX = mCenterPointX;
                }
            } else {
                if (mInitCenterX < mCenterPointX) {
                    mInitCenterX = mCenterPointX;
                }
            }

            mInitCenterY += mCenterPointYStep;
            if (mCenterPointYStep >= 0) {
                if (mInitCenterY > mCenterPointY) {
                    mInitCenterY = mCenterPointY;
                }
            } else {
                if (mInitCenterY < mCenterPointY) {
                    mInitCenterY = mCenterPointY;
                }
            }
        }
        // Off-center positions are pulled toward the middle by the bitmap's width as a fraction of
        // the output: a center of 0.9 with a 72-wide bitmap on a 720-wide output is drawn at 0.8,
        // and 0.1 at 0.2.
        float orintX = mInitCenterX;
        if (mInitCenterX > 0.5f) {
            orintX = mInitCenterX - (float) mBitmap.getWidth() / getWidth();
        }
        if (mInitCenterX < 0.5f) {
            orintX = mInitCenterX + (float) mBitmap.getWidth() / getWidth();
        }
        PointF newCenter = new PointF(orintX, mInitCenterY);
        scale *= 0.8f;
        setParamForMatrix(scale,
                scale, newCenter, 0);
    }

    @Override
    public void drawSub() {

        // The clock advances before any drawing, so the first frame already counts one mFrameTime
        // when compared with mStartTime.
        mTotalTime += mFrameTime;
        // 要把我们输出的画布也就是背景设置为透明
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(programHandle);
        // 清空渲染
        GLES20.glClearColor(1f, 1f, 1f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The background is drawn before blending is switched on, so it replaces the cleared
        // pixels instead of mixing with them.
        drawBackgroundImage();
        if (mTotalTime > mStartTime && mBitmap != null) {
            // 设置混合模式
            GLES20.glEnable(GLES20.GL_BLEND);
            // Color uses ordinary source-over mixing, while the alpha channel keeps the full
            // source alpha plus the destination alpha scaled by one minus the source alpha.
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            processDisPlayInfo();
            // The bitmap is uploaded here, during drawing, only on the first overlay frame or
            // after setPostBitmap has flagged a new bitmap.
            if (mBitmap_textureID == -1 || mBitmapChanged) {
                mBitmap_textureID = bitmapToTexture(mBitmap);
                mBitmapChanged = false;
            }


            Iterator<float[]> iterator = mvpLists.iterator();
            while (iterator.hasNext()) {
                float[] mvp = iterator.next();
                passStickerShaderValues(mvp);
                drawStick(getBitmapAspectRatio());
            }

            // Emptying the list after drawing means each frame draws only the corners that
            // processDisPlayInfo queued in that frame.
            clearPoints();

            GLES20.glDisable(GLES20.GL_BLEND);


        }

    }

    /**
     * 绘制底层背景，按照标准坐标系来渲染
     */
    public void drawBackgroundImage() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, vertexStride, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // With decorationSize (1,1) the shader leaves position2 unscaled, so the background keeps
        // its texture coordinates unchanged.
        GLES20.glUniform2f(decorateHandler, 1f, 1f);

        if (textureCoord == null) {
            textureCoord = new float[8];
        }
        // Copies the texture coordinates for the current rotation into the reused array.
        textureVertices[curRotation].position(0);
        textureVertices[curRotation].get(textureCoord);

        if (vertexBufer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoord.length * 4);
            vertexBufer = CommonUtils.asNativeFloatBufferChained(byteBuffer);
        }

        // Pre-maps each coordinate so the vertex shader's 1-(c+0.5) mapping restores it: 0 becomes
        // 0.5 and comes back as 0, 1 becomes -0.5 and comes back as 1.
        for (int i = 0; i < 8; i++) {
            textureCoord[i] = -1 * textureCoord[i] + 0.5f;
        }

        vertexBufer.position(0);
        vertexBufer.put(textureCoord);
        vertexBufer.position(0);
        GLES20.glVertexAttribPointer(positionHandle2, 2, GLES20.GL_FLOAT, false,
                vertexStride, vertexBufer);
        GLES20.glEnableVertexAttribArray(positionHandle2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1f(alphaHandle, 1.0f);


        // The four full-screen vertices in renderVertices are drawn as a triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Returns the same height-to-width ratio that initCoordinate stores in mBitmapScale, or 1 when
     * no bitmap is set; it is passed to drawStick as decorationSize.y.
     */
    public float getBitmapAspectRatio() {
        if (mBitmap != null) {
            return mBitmap.getHeight() * 1.0f / mBitmap.getWidth();
        }
        return 1.0f;
    }

    public void setPostBitmap(Bitmap mBitmap) {
        // 转换原图的宽高比
        this.mBitmap = mBitmap;
        // Flagging the change makes the next drawSub upload the new bitmap as a texture, and
        // initCoordinate rebuilds the corner data for its aspect ratio.
        mBitmapChanged = true;
        initCoordinate();
    }

    /**
     * 画贴纸
     */
    public void drawStick(float ratio) {
        // The position array is disabled after each quad; passStickerShaderValues enables it again
        // before the next entry in mvpLists is drawn.
        GLES20.glUniform2f(decorateHandler, 1f, ratio);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    public void clearPoints() {
        // The lock is held while the list is cleared, so the clear does not interleave with other
        // code that synchronizes on maskLock.
        synchronized (maskLock) {
            if (mvpLists != null) {
                mvpLists.clear();
            }
        }
    }

    public void setParamForMatrix(float scaleX, float scaleY, PointF selfRotatePoint, float rotateDegree) {
        if ((selfRotatePoint == null)) {
            return;
        }

        // Maps a 0..1 center to clip offsets with y flipped: center (0.75, 0.25) gives a
        // translation of (0.5, 0.5), and (0.5, 0.5) gives none.
        float dx = -(selfRotatePoint.x * 2 - 1);
        float dy = -selfRotatePoint.y * 2 + 1;
        // 平移和旋转以后得到的新坐标
        float[] preMatrixValues = new float[16];
        float[] matrixClip = new float[16];
        Matrix.setIdentityM(matrixClip, 0);
        Matrix.translateM(matrixClip, 0, -dx, dy, 0.f);
        // Builds the transform T·V·P·R·S: the translation applied last, then the mirrored view and
        // projection, with the rotation and scale applied to the corners first.
        Matrix.multiplyMM(preMatrixValues, 0, mViewMatrix, 0, mProjectionMatrix, 0);
        Matrix.multiplyMM(preMatrixValues, 0, matrixClip, 0, preMatrixValues, 0);
        Matrix.rotateM(preMatrixValues, 0, rotateDegree, 0, 0, 1.f);
        Matrix.scaleM(preMatrixValues, 0, scaleX * 1, scaleY * 1, 1);
        // Each result column is one transformed corner, so its first two values are that corner's
        // x and y.
        Matrix.multiplyMM(matrixClip, 0, preMatrixValues, 0, texData0, 0);
        float[] lValuesOfPoints = new float[8];
        lValuesOfPoints[0] = matrixClip[0];
        lValuesOfPoints[1] = matrixClip[1];
        lValuesOfPoints[2] = matrixClip[4];
        lValuesOfPoints[3] = matrixClip[5];
        lValuesOfPoints[4] = matrixClip[8];
        lValuesOfPoints[5] = matrixClip[9];
        lValuesOfPoints[6] = matrixClip[12];
        lValuesOfPoints[7] = matrixClip[13];

        mvpLists.add(lValuesOfPoints);
    }

    public float[] texData0;
    /**
     * gl_Position is taken directly from position; the texture coordinate is 1 minus (position2
     * divided by decorationSize, plus 0.5), which is why the background and the overlay pre-shape
     * position2 differently.
     */
    public final String vertexShaderCode = "uniform mat4 " + ATTRIBUTE_MVP_MATRIX + ";" +
            "attribute vec4 position;\n" +
            "attribute vec4   " + ATTRIBUTE_POSITION_2 + " ; " +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate1;\n" +
            "uniform vec2 decorationSize;\n" +
            "void main() {" +
            "  gl_Position = position;" +
            "  vec2 coord = position2.xy;" +
            " " +
            " coord = (coord) / decorationSize;\n" +
            "  textureCoordinate = vec2(1.0 - (coord.x + 0.5),1.0-(coord.y + 0.5));\n" + "}";

    /**
     * The sampled color is kept, and its alpha is multiplied by the alpha uniform, which the
     * background sets to 1 and the overlay to the fading mAlpha.
     */
    public final String fragmentShaderCode = "precision mediump float;" +
            "uniform sampler2D inputImageTexture0;" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate1;\n" +
            "uniform float alpha;\n" +

            "void main() {" +
            "   vec4 color1  = texture2D(inputImageTexture0,textureCoordinate);\n" +
            "   gl_FragColor = vec4(color1.rgb,color1.a * alpha);\n" +
            "}";

    public void passStickerShaderValues(float[] lValuesOfPoints) {
        // Once mTotalTime reaches mAlphaTime, alpha grows by mAlphaStep on every call, capped at
        // 1: starting at 0 with step 0.05 it is fully opaque after 20 draws.
        if (mTotalTime >= mAlphaTime) {
            mAlpha += mAlphaStep;
            if (mAlpha >= 1.0f) {
                mAlpha = 1.0f;
            }
        }

        // The buffer is sized once from the first corner list (eight floats) and refilled on every
        // later call.
        if (fvertexBuffer == null) {
            fvertexBuffer = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(lValuesOfPoints.length * 4));
        }
        fvertexBuffer.position(0);
        fvertexBuffer.put(lValuesOfPoints);
        fvertexBuffer.position(0);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, vertexStride, fvertexBuffer);

        // position2 reads the bitmap-shaped corners that initCoordinate built, while position
        // reads the transformed clip-space corners.
        GLES20.glVertexAttribPointer(positionHandle2, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(positionHandle2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmap_textureID);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1f(alphaHandle, mAlpha);
    }

    /**
     * Each call generates a new texture name with nearest filtering for magnification, linear
     * filtering for minification and edge clamping; with a null bitmap the texture gets no image
     * data.
     */
    public int bitmapToTexture(Bitmap bitmap) {
        int[] texture = new int[1];
        // 生成纹理
        GLES20.glGenTextures(1, texture, 0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // 设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合。
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 根据以上指定的参数，生成一个2D纹理
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture[0];
    }

    @Override
    public void destroy() {
        super.destroy();

        int[] t = new int[1];
        // The overlay texture is deleted and its id set to 0, and dropping the bitmap stops the
        // overlay pass in drawSub until setPostBitmap is called again.
        if (mBitmap_textureID != 0) {
            t[0] = mBitmap_textureID;
            GLES20.glDeleteTextures(1, t, 0);
            mBitmap_textureID = 0;
        }
        if (mBitmap != null) {
            mBitmap = null;
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        int[] t = new int[1];
        // The same texture and bitmap release as destroy runs whenever the base class frame buffer
        // is released.
        if (mBitmap_textureID != 0) {
            t[0] = mBitmap_textureID;
            GLES20.glDeleteTextures(1, t, 0);
            mBitmap_textureID = 0;
        }
        if (mBitmap != null) {
            mBitmap = null;
        }
    }

    @Override
    public void handleSizeChange() {
        initFBO();
        float ratio;
        // The projection spans x from -1 to 1 and scales y by the aspect ratio: a 720x1280 output
        // gives a ratio of 0.5625 and y from about -1.78 to 1.78; a zero width or height leaves
        // the previous projection in place.
        if (getHeight() > 0 && getWidth() > 0) {
            ratio = (float) getWidth() / (float) getHeight();
            Matrix.orthoM(mProjectionMatrix, 0, -1.0f, 1.0f, -1 / ratio, 1 / ratio, 3.0f, 7.0f);
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean isNewTextureBuffer) {//当新的纹理已经准备好的时候调用
        if (isNewTextureBuffer)
            markAsDirty();
        // The input texture and the source's size are taken before drawing, so each frame renders
        // at the source's dimensions.
        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        onDrawFrame();
    }

    public void setCenterInfo(float cx, float cy) {
        this.mCenterPointX = cx;
        this.mCenterPointY = cy;
    }

    public void setCenterPointXStep(float offset) {
        this.mCenterPointXStep = offset;
    }

    public void setCenterPointYStep(float offset) {
        this.mCenterPointYStep = offset;
    }

    public void setAlphaTime(float time) {
        this.mAlphaTime = time;
    }

    public void setAlphaStep(float step) {
        this.mAlphaStep = step;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setDimHeight(float dimHeight) {
        this.mDimHeight = dimHeight;
    }

    public void setShiftTime(float time) {
        this.mShiftTime = time;
    }

    public void setStartTime(float time) {
        this.mStartTime = time;
    }

    public void setInitCenter(float cx, float cy) {
        this.mInitCenterX = cx;
        this.mInitCenterY = cy;
    }

    /**
     * Restores only the timing, alpha and target-center settings; the starting center, the bitmap
     * and its texture are left as they are.
     */
    public void reset() {
        this.mBitmapChanged = false;
        this.mDimHeight = 640.0f;
        this.mCenterPointX = 0.5f;
        this.mCenterPointY = 0.5f;
        this.mAlpha = 1.0f;
        this.mFrameTime = 0.04f;
        this.mTotalTime = 0;
        this.mAlphaTime = 0;
        this.mAlphaStep = 0;
        this.mCenterPointXStep = 0;
        this.mCenterPointYStep = 0;
        this.mShiftTime = 0;
        this.mStartTime =0;
    }
}
