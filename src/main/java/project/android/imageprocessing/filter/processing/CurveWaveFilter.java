/*
 * Bends rows sideways in a wavy burst lasting three frames, beginning in each mDuration window
 * once the offset reaches mPlayTime. passShaderValues runs each draw and uploads iTime, a frame
 * counter, a cut flag from the aspect ratio, and isStart. initShaderHandles must run first because
 * it fetches the locations and starts the timeline.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class CurveWaveFilter extends BasicFilter implements IVideoTrackTime {
    
    public static final String UNIFORM_TIME = "iTime";
    public static final String UNIFORM_COUNT = "count";
    public static final String UNIFORM_CUT = "cut";
    public static final String UNIFORM_START = "isStart";
    public int timeHandle;
    public int countHandle;
    public int cutHandle;
    public int startHandle;
    public float time = 0.0f;
    public float count = 0.0f;
    public long mStartTime = 0;
    public long mEndTime = 0;
    public long mPlayTime = 0;
    public int mCount = 0;
    private long mCycle = 0;
    public boolean useInnerTime = true;
    public long duration = 100000L;
    /**
     * Burst window in milliseconds; it divides elapsed time, so it must be positive. duration only
     * wraps iTime.
     */
    public	long mDuration = 10000l;
    
    public CurveWaveFilter(long duration){
    	mDuration = duration;
    }
    
    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mStartTime = System.currentTimeMillis();
        timeHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TIME);
        countHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_COUNT);
        cutHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_CUT);
        startHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_START);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        count ++;
        if(useInnerTime)
            time = (float) (System.currentTimeMillis() % duration) / 1000.0f;
        GLES20.glUniform1f(timeHandle, time);
        GLES20.glUniform1f(countHandle, count);
        // 0.5625 is exactly 9/16, so any other ratio sets cut to 1. A zero height gives Infinity
        // or NaN, which also compares unequal.
        float scale = (float)getWidth() / (float)getHeight();
        if(scale != 0.5625f){
            GLES20.glUniform1f(cutHandle,1.0f);
        } else {
            GLES20.glUniform1f(cutHandle,0.0f);
        }
        mEndTime = System.currentTimeMillis() - mStartTime;
		// Example with mDuration 10000: 23000 ms is window 2 at offset 3000, so with mPlayTime
		// 2500 the burst can start on this draw.
		long cycle = mEndTime / mDuration;
		if (cycle != mCycle) {
			mCycle = cycle;
			mCount = 0;
		}
		mEndTime = mEndTime - (cycle * mDuration);
		// Turns the effect on for three frames once the position passes mPlayTime. mCount resets
		// when a new cycle begins or the position falls back below mPlayTime, so the burst fires
		// once per cycle.
		if (mEndTime >= mPlayTime && mCount < 3) {
			// 开始时间
			GLES20.glUniform1f(startHandle, 1.0f);
			mCount++;
		} else if (mEndTime >= mPlayTime && mCount >= 3) {
			// 结束时间
			GLES20.glUniform1f(startHandle, 0.0f);
		} else {
			// 还没有到开始时间
			GLES20.glUniform1f(startHandle, 0.0f);
			mCount = 0;
		}
    }
    
	/**
	 * @param playtime 传进来的开始时间
	 */
	public void setPlayTime(long playtime) {
		mPlayTime = playtime;
	}

    @Override
    public void setTimeStamp(long timestamp) {
        this.time = (float) (timestamp % duration) / 1000.0f;
        useInnerTime = false;
    }
    
    @Override
    public String getFragmentShader() {
        // count picks the wave: even counts use cos(100y)·cos(50y) at 0.03, odd multiples of 3 use
        // cos(10y)·cos(50y) at 0.02, and the rest use cos(100y)·cos(40y) at 0.03. With cut at 1, x
        // in [0.190, 0.24375) jumps 0.555 further right, then sampling moves 0.025 left. Otherwise
        // mod wraps that shift across the edge.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n"+
                "uniform float iTime;\n" +
                "uniform float count;\n" +
                "uniform float cut;\n" +
                "uniform float isStart;\n" +
                "void main(){\n"+
                "vec2 uv = textureCoordinate;\n" +
                " if (isStart == 1.0) {" +
                "if (mod(count,2.0) == 0.0) {\n"+
                "  uv.x += sin(150.0*uv.y )*cos(100.0*uv.y)*cos(50.0*uv.y)*1.0*0.03;\n" +
                "} else if (mod(count,3.0) == 0.0){\n" +
                "  uv.x += sin(150.0*uv.y )*cos(10.0*uv.y)*cos(50.0*uv.y)*1.0*0.02;\n" +
                "} else {" +
                "  uv.x += sin(150.0*uv.y )*cos(100.0*uv.y)*cos(40.0*uv.y)*1.0*0.03;\n" +
                "}\n" +
                "if (cut == 1.0) {\n"+
                " if (uv.x >= 0.190 && uv.x < 0.24375) {" +
                "   uv.x = 0.5 + uv.x + 0.025*2.2;\n"+
                " }\n" +
                " uv = uv - vec2(0.025,0.0);\n"+
                "} else {\n"+
                "uv.x = mod(uv.x - 0.025, 1.0);\n"+
                "}\n"+
                "}"+
                "vec4 color = texture2D(inputImageTexture0, vec2(uv.x,uv.y));\n"+
                "gl_FragColor = color;\n"+
                "}\n";
    }

}
