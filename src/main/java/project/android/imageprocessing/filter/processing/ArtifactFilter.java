/*
 * Shows a glitch burst that shifts pixels vertically by a noisy amount for six frames in each
 * mDuration window, starting once the offset within the window reaches mPlayTime; at other times
 * the input passes through unchanged. initShaderHandles looks up the uniforms and starts the
 * timeline. On each draw, passShaderValues uploads the strengths, a wrapped time and a frame
 * counter, then sets isStart. setTimeStamp moves the time uniform off the wall clock, but the
 * burst timing still uses the wall clock.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ArtifactFilter extends BasicFilter implements IVideoTrackTime {
	public static final String UNIFORM_COLORIZATION = "colorization";
	public static final String UNIFORM_NOISE = "noise";
	public static final String UNIFORM_PARASITE = "parasite";
	public static final String UNIFORM_FADE = "fade";
	public static final String UNIFORM_TIME = "time";
	public static final String UNIFORM_COUNT = "count";
	public static final String UNIFORM_START = "isStart";
	public long mStartTime = 0;
	public long mEndTime = 0;
	public long mPlayTime = 0;
	public int mCount = 0;
	/**
	 * Index of the window seen on the previous draw; moving to a new index resets mCount, which
	 * lets the burst fire again.
	 */
	private long mCycle = 0;
	public	long mDuration = 4000l;
	public int colorizationHandler;
	public int noiseHandler;
	public int parasiteHandler;
	public int fadeHandler;
	public int timeHandler;
	public int countHandler;
	public int startHandle;
	public float colorization = 1.0f;
	public float noise = 1.0f;
	public float parasite = 1.0f;
	public float fade = 1.0f;
	public float time = 0.0f;
	public float count = 0.0f;
	public boolean useInnerTime = true;
    /**
     * Wrap period in milliseconds for the time uniform, separate from mDuration: with 100000 the
     * uniform climbs to just under 100 seconds and restarts at 0.
     */
    public long duration = 100000L;
	@Override
	public void initShaderHandles() {
		super.initShaderHandles();
		colorizationHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLORIZATION);
		noiseHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_NOISE);
		parasiteHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_PARASITE);
		fadeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_FADE);
		timeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_TIME);
		countHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_COUNT);
		// The timeline starts when the program's handles are fetched rather than at construction,
		// so the first window begins once the shader is ready.
		mStartTime = System.currentTimeMillis();
		startHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_START);
}

	@Override
	public void passShaderValues() {
		super.passShaderValues();
		count ++;
		if(useInnerTime)
			time = (float) (System.currentTimeMillis() % duration) / 1000.0f;
		GLES20.glUniform1f(colorizationHandler, colorization);
		GLES20.glUniform1f(noiseHandler, noise);
		GLES20.glUniform1f(parasiteHandler, parasite);
		GLES20.glUniform1f(fadeHandler, fade);
		GLES20.glUniform1f(timeHandler, time);
		GLES20.glUniform1f(countHandler, count);
		mEndTime = System.currentTimeMillis() - mStartTime;
		// Example with mDuration 4000: 9500 ms elapsed is window 2, and if the previous draw was
		// in window 1, mCount returns to 0.
		if (mEndTime / mDuration != mCycle) {
			mCycle = mEndTime / mDuration;
			mCount = 0;
		}
		// For non-negative elapsed time this equals mEndTime % mDuration: 9500 becomes 1500.
		mEndTime = mEndTime - (mEndTime / mDuration * mDuration);
		// Once the cycle position reaches mPlayTime, the effect runs for six frames, then stays
		// off until the next cycle begins or the position drops below mPlayTime, which resets
		// mCount.
		if (mEndTime >= mPlayTime && mCount < 6) {
			// 开始时间
			GLES20.glUniform1f(startHandle, 1.0f);
			mCount++;
		} else if (mEndTime >= mPlayTime && mCount >= 6) {
			// 结束时间
			GLES20.glUniform1f(startHandle, 0.0f);
		} else {
			// 还没有到开始时间
			GLES20.glUniform1f(startHandle, 0.0f);
			mCount = 0;
		}
	}
	
	public ArtifactFilter(long duration){
		mDuration = duration;
	}

	public void setColorization(float colorization) {
		this.colorization = colorization;
	}

	public void setFade(float fade) {
		this.fade = fade;
	}

	public void setNoise(float noise) {
		this.noise = noise;
	}

	public void setParasite(float parasite) {
		this.parasite = parasite;
	}

	/**
	 * Offset in milliseconds within each window; a value at or above mDuration is never reached,
	 * so isStart stays 0.
	 */
	public void setPlayTime(long playtime) {
		mPlayTime = playtime;
	}

	@Override
	public void setTimeStamp(long timestamp) {
		// Example: timestamp 123456 with duration 100000 gives 23.456; from then on the wall clock
		// no longer drives time.
		this.time = (float) (timestamp % duration) / 1000.0f;
		useInnerTime = false;
	}

	@Override
	public String getFragmentShader() {
		
		// With isStart at 1, each pixel samples lineNoise * 0.03 * rng(5, time) higher and the
		// result is blended with the original by fade. lineNoise multiplies parasite by block-grid
		// random values raised to 50 and 3, so only a few blocks move. In the band y 0–0.2 on
		// every fourth count and y 0.2–0.4 on every eighth, the exponents are 0 instead. rng2
		// floors time*12, so the pattern changes twelve times per second.
		return "precision highp float;\n" +
				"uniform sampler2D inputImageTexture0;\n" +
				"uniform float colorization;\n" +
				"uniform float noise;\n" +
				"uniform float parasite;\n" +
				"uniform float fade;\n" +
				"uniform float time;\n" +
				"varying vec2 textureCoordinate;\n" +
    			"uniform float count;\n" +
				"uniform float isStart;\n" +
				
    			"float rng2(vec2 seed, float time)\n" + 
				"{\n" +
						"    return fract(sin(dot(seed * floor(time * 12.0), vec2(127.1,311.7))) * 43758.5453123);\n" +
				"}\n" +
				
    			"float rng(float seed, float time)\n"+ 
    			"{\n" + 
    					"    return rng2(vec2(seed, 1.0), time);\n" + 
    			"}\n" + 

				"void main(){\n" +
				"   vec2 uv = textureCoordinate;\n" +
				" if (isStart == 1.0) {   vec4 col2;\n" +
				"   vec4 col3;\n" +
				"   float lineNoise;\n" +
				"   vec2 blockS = floor(uv * vec2(24.0,9.0));\n" +
				"   vec2 blockL = floor(uv * vec2(8.0,4.0));\n" +
				"   float r = rng2(uv,time);\n" +
			    "   if (uv.y > 0.0 && uv.y < 0.2 && mod(count,4.0) == 0.0){\n" +
				"      lineNoise = pow(rng2(blockS, time), 0.0) * parasite * pow(rng2(blockL, time), 0.0) ;\n" +
			    "   } else if (uv.y > 0.2 && uv.y < 0.4 && mod(count,8.0) == 0.0){\n" +
				"      lineNoise = pow(rng2(blockS, time), 0.0) * parasite * pow(rng2(blockL, time), 0.0) ;\n" +
			    "   } else {" +
			    "      lineNoise = pow(rng2(blockS, time), 50.0) * parasite * pow(rng2(blockL, time), 3.0) ;\n" +
			    "   }\n" +
				"   vec4 col1 = texture2D(inputImageTexture0,uv).rgba;\n" +
				"   col2 = texture2D(inputImageTexture0,uv + vec2(0, lineNoise * 0.03 * rng(5.0, time)));\n" +
				"   vec4 result = vec4(vec3(col2.x, col2.y, col2.z), 1.0);\n" +
				"   result = mix(col1,result,fade);\n" +
				"   gl_FragColor = result;\n" +
				"} else {\n" +
				"   vec4 color = texture2D(inputImageTexture0, vec2(textureCoordinate));\n" +
				"   gl_FragColor = color;\n" +
                "}"+
                "}\n";
	}

}
