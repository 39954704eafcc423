/*
 * Draws the input texture on a quad that can slide right and scale, and paints every fragment on
 * the far side of a straight diagonal edge opaque white. The animation advances once per
 * passShaderValues call rather than from timestamps, since setTimeStamp does nothing. Each call,
 * setAnimationProcess first moves the quad, then scale, alpha, slope and intercept are stepped and
 * uploaded to the uniform locations found in initShaderHandles. resetInfo restores the starting
 * values.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.util.CommonUtils;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class TransferWhiteFilter extends BasicFilter implements IVideoTrackTime {
    /**
     * 相当于uniform参数
     */
    public static final String UNIFORM_SCALE = "scale";
    public static final String UNIFORM_ALPHA = "alpha";
    public static final String UNIFORM_SLOPE = "slope";
    public static final String UNIFORM_INTERCEPT = "intercept";

    /**
     * 记录值
     */
    public int scaleHandler;
    public int alphaHandler;
    public int slopeHandler;
    public int interceptHandler;


    /**
     * 初始化
     */
    public float mShift = 0.5f;
    /**
     * Target that mScaleResult is stepped toward each frame; set through setScale.
     */
    public float mScale = 0.0f;
    public float mScaleResult = 1.0f;
    //动画
    public float mShiftStep = 0; //动画过渡的步骤
    public float mScaleStep = 0;
    /**
     * Used as both the x and y factor of the quad in setAnimationProcess, and left untouched by
     * resetInfo.
     */
    public float mVertexScale = 1.0f;

    public float mAlpha = 1.0f;
    public float mAlphaStep = 0.0f;

    public float mSlope = 0.0f;
    /**
     * Starts at -1 and grows by 0.6 on every passShaderValues call, which sweeps the white edge.
     */
    public float mIntercept = -1.0f;
    public float mSlopeStep = 0.0f;

    /**
     * Read as a column-major 4x4 matrix whose columns are the corners (x, y, 0, 1): bottom-left,
     * bottom-right, top-left, top-right. One matrix multiply therefore transforms all four
     * corners.
     */
    public float[] texData0 = new float[]{
            -1.0f, -1.0f, 0.0f, 1.0f,
            1f, -1f, 0.0f, 1.0f,
            -1f, 1f, 0.0f, 1.0f,
            1f, 1f, 0.0f, 1.0f
    };

    public TransferWhiteFilter() {
    }

    @Override
    public void drawSub() {
        GLES20.glEnable(GLES20.GL_BLEND);// 启用blend
        // Colour uses ordinary source-alpha blending, while the alpha channel keeps src + dst * (1
        // - srcAlpha). Blending is switched off again after the draw so later passes are not
        // affected.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.drawSub();
        GLES20.glDisable(GLES20.GL_BLEND);// 关闭blend
    }

    @Override
    public String getFragmentShader() {
        // A fragment samples the texture only where uv.x < slope * uv.y + intercept, and is opaque
        // white otherwise.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float scale;\n" +
                "  uniform float alpha;\n" +
                "  uniform float slope;\n" +
                "  uniform float intercept;\n" +


                "vec2 scaleFromCenter(vec2 coord, float scale) {\n" +
                "  if (scale < 0.0) { return coord; }\n" +
                "  vec2 scaleCenter = vec2(0.5);\n" +
                "  return (coord - scaleCenter) * scale + scaleCenter;\n" +
                "}\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 uv1 = scaleFromCenter(uv,scale);\n" +
                "    if (uv.x < slope * uv.y + intercept) {\n" +
                "       gl_FragColor = texture2D(inputImageTexture0, uv);\n" +
                "    } else {\n" +
                "       gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n" +
                "    }\n" +
                "}\n";
    }


    @Override
    public void setTimeStamp(long timeStamp) {

    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // Only valid after super.initShaderHandles has set programHandle.
        scaleHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE);

        alphaHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_ALPHA);

        slopeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_SLOPE);

        interceptHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTERCEPT);
    }

    @Override
    public void passShaderValues() {


        // Moves the quad before the base class passes its values.
        setAnimationProcess();

        super.passShaderValues();

        // Steps toward mScale and clamps on the side matching the step's sign. With mScaleResult
        // 1.0, setScale(0.5) (target 1.5) and step 0.1, the values run 1.1, 1.2 and so on, then
        // hold at 1.5.
        mScaleResult += mScaleStep;
        if (mScaleStep < 0) {
            if (mScaleResult <= mScale) {
                mScaleResult = mScale;
            }
        } else {
            if (mScaleResult >= mScale) {
                mScaleResult = mScale;
            }
        }

        // Clamped only from above, so a negative step keeps lowering alpha.
        mAlpha += mAlphaStep;
        if (mAlpha >= 1) {
            mAlpha = 1.0f;
        }

        // Recomputed every frame, giving -2 while mSlopeStep is 0.
        mSlope = -(2.0f + mSlopeStep);

        // After resetInfo the intercept runs -0.4, 0.2, 0.8 and so on. With slope -2 the edge
        // passes uv (1, 1) once the intercept exceeds 3, on the 7th call, and the whole texture
        // then shows.
        mIntercept += 0.6f;


        GLES20.glUniform1f(scaleHandler, mScaleResult);
        GLES20.glUniform1f(alphaHandler, mAlpha);
        GLES20.glUniform1f(slopeHandler, mSlope);

        GLES20.glUniform1f(interceptHandler, mIntercept);
    }

    public void setVertexScale(float percent) {
        mVertexScale = CommonUtils.interpolate(percent, 1.0f, 2.0f, 1.0f);
    }

    public void resetInfo() {
        mShift = 0.5f;
        mScale = 0.0f;
        mScaleResult = 1.0f;
        //动画
        mShiftStep = 0; //动画过渡的步骤
        mScaleStep = 0;

        mAlpha = 1.0f;
        mAlphaStep = 0.0f;

        mSlope = 0.0f;
        mIntercept = -1.0f;
        mSlopeStep = 0.0f;
    }

    public void setShift(float shift) {
        this.mShift = shift;
    }

    public void setScale(float scale) {
        // Stores 2 minus the argument, so 0.5 gives 1.5.
        this.mScale = 1.0f - scale + 1.0f;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setAlphaStep(float step) {
        this.mAlphaStep = step;
    }

    public void setShiftStep(float step) {
        mShiftStep = step;
    }

    public void setScaleStep(float step) {
        mScaleStep = step;
    }

    public float[] setParamForMatrix(float scaleX, float scaleY, PointF point) {
        if (point == null) return null;
        float pointsX = point.x;
        float pointsY = point.y;

        // Maps a 0..1 point to a translation of (2x - 1, 1 - 2y) in clip space. For x 0.7 and y
        // 0.5 this gives (0.4, 0), moving the quad right by a fifth of its width.
        float trueX = -(pointsX * 2 - 1.0f);
        float trueY = -pointsY * 2 + 1.0f;

        float[] mvpMatrix = new float[4 * 4];
        float[] vertexArray = new float[4 * 4];
        Matrix.setIdentityM(vertexArray, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.translateM(vertexArray, 0, -trueX, trueY, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, vertexArray, 0, mvpMatrix, 0);
        // Post-multiplying applies the scale to the corners before the translation.
        Matrix.scaleM(mvpMatrix, 0, scaleX * 1, scaleY * 1, 1.0f);
        Matrix.multiplyMM(vertexArray, 0, mvpMatrix, 0, texData0, 0);
        // Keeps x and y of each transformed corner column, in the same corner order as texData0.
        float[] pixels = new float[]{
                vertexArray[0], vertexArray[1],
                vertexArray[4], vertexArray[5],
                vertexArray[8], vertexArray[9],
                vertexArray[12], vertexArray[13]};
        return pixels;
    }

    //更新动画
    public void setAnimationProcess() {
        mShift += mShiftStep;
        // Caps the slide at 0.70, so a positive step stops once the quad is shifted 0.4 in clip
        // space.
        if (mShift >= 0.70f) {
            mShift = 0.70f;
        }
        // Fixing y at 0.5 means the quad never moves vertically.
        setRenderVertices(setParamForMatrix(mVertexScale, mVertexScale, new PointF(mShift, 0.5F)));
    }
}
