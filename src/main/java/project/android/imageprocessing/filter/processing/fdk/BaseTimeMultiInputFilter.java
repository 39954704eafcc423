/*
 * Gives a multi-input effect filter a shader time uniform. setTimeStamp stores the frame time and
 * its value in thousandths. initShaderHandles looks up the iTime location after the base handles.
 * passShaderValues then uploads that value on each draw.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.opengl.GLES20;

public class BaseTimeMultiInputFilter extends BaseMultiInputEffectFilter {
    public float mTimeValue;
    public int mTimeHandler;

    public static final String UNIFORM_TIME = "iTime";

    public BaseTimeMultiInputFilter(int max) {
        super(max);
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mTimeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_TIME);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(mTimeHandler, mTimeValue);
    }

    @Override
    public void setTimeStamp(long timeStamp){
        mCurrentTime = timeStamp;
        // Divides by 1000, so a time stamp of 2500 sends iTime = 2.5 to the shader.
        mTimeValue = timeStamp / 1000.0f;
    }
}
