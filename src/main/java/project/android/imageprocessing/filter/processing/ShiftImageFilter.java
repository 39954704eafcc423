/*
 * Shifts the image vertically for a short burst once in every cycle. Time is measured on the wall
 * clock from the moment initShaderHandles runs. In each cycle of mDuration milliseconds, once the
 * position passes mPlayTime, passShaderValues sets isStart to 1 for three calls and then to 0
 * until the next cycle begins. setTimeStamp ignores video timestamps, so the effect follows real
 * time only.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 *
 * 抖动滤镜
 *
 */
public class ShiftImageFilter extends BasicFilter implements IVideoTrackTime{
	public final static String UNIFORM_START = "isStart";
	public int startHandle;
	public long mStartTime = 0;
	public long mEndTime = 0;
	public long mPlayTime=0;
	public int mCount=0;
	private long mCycle=0;
	public long mDuration=10000;

	/**
	 * mDuration is used as a divisor in passShaderValues, so it must not be zero.
	 */
	public ShiftImageFilter(long mDuration){
		super();
		this.mDuration=mDuration;
	}

	public void initShaderHandles() {
		super.initShaderHandles();
		mStartTime= System.currentTimeMillis();
		startHandle = GLES20.glGetUniformLocation(programHandle,
				UNIFORM_START);
	}

	public void passShaderValues() {
		super.passShaderValues();
		// position within the current cycle of mDuration milliseconds
		mEndTime=System.currentTimeMillis()-mStartTime;
		// Entering a new cycle resets the frame counter, which lets the burst repeat once per
		// cycle. With mDuration 10000 and an elapsed time of 23500, the cycle is 2 and the
		// position is 3500.
		if(mEndTime/mDuration!=mCycle){
			mCycle=mEndTime/mDuration;
			mCount=0;
		}
		mEndTime=mEndTime-mEndTime/mDuration*mDuration;

		// shift for three frames once the play time is reached in each cycle
		if(mEndTime>=mPlayTime&&mCount<3){
			GLES20.glUniform1f(startHandle, 1.0f);
			mCount++;
		}else if (mEndTime>=mPlayTime&&mCount>=3){
			GLES20.glUniform1f(startHandle, 0.0f);
		}else{
			// Before the play time is reached, the counter is cleared again so that the burst is
			// ready.
			GLES20.glUniform1f(startHandle, 0.0f);
			mCount=0;
		}
	}

	@Override
	public void setTimeStamp(long timeStamp) {
	}
	/**
	 * Offset in milliseconds within each cycle. It must be below mDuration, because the position
	 * never reaches mDuration and the shift would never start.
	 */
	public void setPlayTime(long playTime){
		mPlayTime=playTime;
	}

	/**
	 * While isStart is 1, the sampled y is offset by 0.8 and wrapped, which rolls the image
	 * vertically by 80 percent of its height.
	 */
	public String getFragmentShader() {
		return 	"precision mediump float;\n"+
				"uniform sampler2D inputImageTexture0;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float isStart;\n" +
				"void main(){\n" +
				" float y = 0.0;\n" +
				" if (isStart == 1.0) {" +
				"   y = mod(textureCoordinate.y + 0.8, 1.0);\n" +
				" } else {" +
				"   y = textureCoordinate.y;\n" +
				" }" +
				"   vec4 color = texture2D(inputImageTexture0, vec2(textureCoordinate.x,y));\n" +
				"   gl_FragColor = color;\n" +
				"}\n";
	}

}
