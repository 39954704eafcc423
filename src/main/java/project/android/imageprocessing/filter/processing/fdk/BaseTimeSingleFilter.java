/*
 * Gives a one-input shader two extra uniforms: the play time in seconds and the output size. Both
 * uniform handles are looked up from programHandle in initShaderHandles, and passShaderValues
 * sends the current values on every draw.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicSingleEffectFilter;

/**
 * A one-input effect whose shader reads the play time in seconds (iTime) and the output size in
 * pixels (iResolution).
 */
public class BaseTimeSingleFilter extends BasicSingleEffectFilter {
    public static final String UNIFORM_TIME = "iTime";
    public static final String UNIFORM_RESOLUTION = "iResolution";

    public float mTimeValue;
    public int mTimeHandler;
    public int mResolutionHandler;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // glGetUniformLocation returns -1 for a uniform the shader lacks, and GL ignores glUniform
        // calls at -1, so shaders without iTime or iResolution still draw.
        mTimeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_TIME);
        mResolutionHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_RESOLUTION);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(mTimeHandler, mTimeValue);
        // The size is read on each draw, so a resize is picked up without looking the handle up
        // again.
        GLES20.glUniform2f(mResolutionHandler, getWidth(), getHeight());
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        // Unlike the group version, this skips super.setTimeStamp and sets mCurrentTime itself.
        // For example, 2500 ms becomes iTime 2.5.
        mCurrentTime = timeStamp;
        mTimeValue = timeStamp / 1000.0f;
    }
}
